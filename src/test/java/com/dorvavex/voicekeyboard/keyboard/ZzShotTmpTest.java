package com.dorvavex.voicekeyboard.keyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import com.dorvavex.voicekeyboard.ImeHarness;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.utils.PREF;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTmpTest {
    void shot(ImeHarness h, String name) throws Exception {
        MainKeyboardView v = h.keyboardView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/kb_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        KeyboardSwitcher.getInstance().mThemeContext = null;
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Settings.writeIsEnglishKeyboard(sp, false);
        Settings.writeShowNumberRow(sp, true);
        PREF.SetSelectedThemeKey(RuntimeEnvironment.getApplication(), 1);
        ImeHarness h = ImeHarness.open();
        System.err.println("FONT " + PREF.GetCurrentFont(RuntimeEnvironment.getApplication()).getFontPath());
        shot(h, "tamil_light");
        h.tap(-1); shot(h, "tamil_shift");
        h.tap(-101); h.tap(-1); h.tap(-1); shot(h, "en_locked");
        h.tap(-2); shot(h, "symbols");
    }
}
