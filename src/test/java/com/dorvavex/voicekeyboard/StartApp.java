/*
 * Takes the app through two stages on the main looper and draws each to a PNG file. First the
 * settings activity is built, its field focused and its whole window drawn. Then the keyboard
 * service's input view is placed in that same window, bound to the field through the input method
 * interface, and drawn. Each stage idles the looper before drawing, so that posted work has run
 * and the views have a size.
 */
package com.dorvavex.voicekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dorvavex.voicekeyboard.latin.LatinIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host, Robolectric, as a phone would: launches HomeActivity, binds the
 * keyboard service to its text field, shows the keyboard and writes screenshots of both to
 * target/screens/. Run by name only (README); the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws IOException {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final EditText field = home.findViewById(R.id.edit_try);
        field.requestFocus();
        // Runs the posted focus and layout work, so the decor view has a width and height before
        // it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(home.getWindow().getDecorView(), "settings.png");

        final LatinIME ime = Robolectric.setupService(LatinIME.class);
        final View keyboard = ime.onCreateInputView();
        // Placing the view with addContentView and bottom gravity lays the keyboard over the
        // activity's content, pinned to the bottom of the window, rather than replacing the
        // content.
        home.getWindow().addContentView(keyboard, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM));
        // onCreateInputConnection fills this EditorInfo with the field's settings, so the same
        // object must then go to both startInput and onStartInputView.
        final EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.onStartInputView(editorInfo, false);
        // Lets the input view lay out its keys, because drawing an unmeasured view would give an
        // empty size.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(keyboard, "keyboard.png");
    }

    /**
     * Draws the view at its current laid-out size; createBitmap throws if the width or height is
     * zero, so the view must be laid out first.
     */
    private static void screenshot(final View view, final String name) throws IOException {
        final Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final File dir = new File("target/screens");
        // The result of mkdirs is ignored, because it returns false when the directory already
        // exists; a later run overwrites files with the same name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(dir, name).getAbsolutePath());
    }
}
