package com.dorvavex.voicekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.keyboard.MainKeyboardView;
import com.dorvavex.voicekeyboard.latin.LatinIME;

import org.robolectric.Robolectric;

/**
 * The keyboard as a phone runs it: LatinIME bound to a real EditText of an activity, its input
 * view in that activity's window, keys tapped with real touch events.
 */
public final class ImeHarness {
    public final Activity activity;
    public final EditText field;
    public final LatinIME ime;
    public final View inputView;

    /**
     * The posted lambda reads ime when the looper runs it, after this constructor has assigned it.
     * A direct call from onSelectionChanged could run while ime is still null.
     */
    private ImeHarness(final int inputType, final int imeOptions) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity) {
            @Override
            protected void onSelectionChanged(final int start, final int end) {
                super.onSelectionChanged(start, end);
                // As the system does, the keyboard hears of each cursor move after the edit.
                post(() -> ime.onUpdateSelection(start, end, start, end, -1, -1));
            }
        };
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        // The switcher is a singleton: drop the theme context of an earlier test's service.
        KeyboardSwitcher.getInstance().mThemeContext = null;
        ime = Robolectric.setupService(LatinIME.class);
        inputView = ime.onCreateInputView();
        // The field sits above the input view in one activity window, so the keyboard view is
        // measured and laid out. tap() needs those real key positions.
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(field);
        root.addView(inputView);
        activity.setContentView(root);
        // The field takes focus before start(), because the service binds to the field that has
        // focus.
        field.requestFocus();
        start();
    }

    /** A sentence-capitalised text field with no editor action. */
    public static ImeHarness open() {
        return open(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                EditorInfo.IME_ACTION_NONE);
    }

    public static ImeHarness open(final int inputType, final int imeOptions) {
        return new ImeHarness(inputType, imeOptions);
    }

    /** Binds the service to the field and shows the keyboard, as the system does on focus. */
    public void start() {
        // onCreateInputConnection fills this EditorInfo with the field's input type and IME
        // options. The same object then goes to both startInput and onStartInputView.
        final EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.onStartInputView(editorInfo, false);
        idle();
    }

    /** Closes the keyboard and opens it again, so new settings take effect. */
    public void reopen() {
        ime.onFinishInputView(true);
        start();
    }

    public MainKeyboardView keyboardView() {
        return KeyboardSwitcher.getInstance().getMainKeyboardView();
    }

    /** The key of the shown keyboard whose first code is the given one, or null. */
    public Keyboard.Key key(final int code) {
        // The first key whose first code matches wins, and keys with no codes are skipped. Null
        // means the key is not on the page shown now; tests use that to check that a key is
        // absent.
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.codes.length > 0 && key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }

    /** Touches the key with that code down and up again. */
    public void tap(final int code) {
        final Keyboard.Key key = key(code);
        if (key == null) {
            throw new AssertionError("no key with code " + code);
        }
        tap(key);
    }

    /** Touches the key down and up again. */
    public void tap(final Keyboard.Key key) {
        final MainKeyboardView view = keyboardView();
        // Key coordinates are inside the keyboard, while touch coordinates are inside the view, so
        // the padding is added. For example, x 0, width 100 and left padding 8 give a touch at 58.
        final float x = key.x + key.width / 2f + view.getPaddingLeft();
        final float y = key.y + key.height / 2f + view.getPaddingTop();
        final long down = SystemClock.uptimeMillis();
        // Both events share one down time, so they form one gesture, and the up comes 20 ms after
        // the down.
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, down + 20, MotionEvent.ACTION_UP, x, y);
        // The commit and the posted onUpdateSelection run before the next tap, so shift state is
        // current.
        idle();
    }

    /** Taps the key of each character of the text. */
    public void type(final String text) {
        // Each code point is looked up as a key code on the page shown at that moment. A character
        // with no such key throws AssertionError.
        text.codePoints().forEach(this::tap);
    }

    public String text() {
        return field.getText().toString();
    }

    public static void idle() {
        // This runs everything queued on the main looper, including the posted selection updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long down, long time, int action, float x, float y) {
        // The meta state is 0. The event is recycled only after dispatch has returned.
        final MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
