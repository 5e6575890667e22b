package com.dorvavex.voicekeyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard.Key;
import android.preference.PreferenceManager;

import com.dorvavex.voicekeyboard.ImeHarness;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.latin.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPagesTest {
    private final SharedPreferences sp =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void forgetLastServiceContext() {
        // The switcher outlives a test's service; its theme context would read old settings.
        KeyboardSwitcher.getInstance().mThemeContext = null;
    }

    private static int shown(ImeHarness h) {
        return h.keyboardView().getKeyboard().mId.mElementId;
    }

    @Test
    public void shiftAndSymbolKeysSwitchEnglishPages() {
        Settings.writeIsEnglishKeyboard(sp, true);
        final ImeHarness h = ImeHarness.open();
        assertEquals("a sentence starts shifted", 2, shown(h));
        h.tap('h');
        h.tap(Constants.CODE_SHIFT);
        h.tap('i');
        assertEquals("Hi".toUpperCase(), h.text());
        assertEquals(0, shown(h));
        h.tap(Constants.CODE_SHIFT);
        h.tap(Constants.CODE_SHIFT);
        h.tap('a');
        h.tap('b');
        assertEquals("HIAB", h.text());
        assertEquals(3, shown(h));
        h.tap(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        assertEquals(5, shown(h));
        assertEquals("ABC", h.key(Constants.CODE_SWITCH_ALPHA_SYMBOL).label);
        h.tap(Constants.CODE_SHIFT);
        h.tap('{');
        assertEquals("HIAB{", h.text());
        h.tap(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        assertEquals(3, shown(h));
    }

    @Test
    public void tamilPagesWithNumberRowFillTheKeyboard() {
        Settings.writeIsEnglishKeyboard(sp, false);
        Settings.writeShowNumberRow(sp, true);
        final ImeHarness h = ImeHarness.open();
        final Keyboard tamil = h.keyboardView().getKeyboard();
        assertEquals("tamil", tamil.mId.mSubtypeName);
        assertEquals(0, h.key('1').y);
        assertEquals("EN", h.key(Constants.CODE_LANGUAGE_SWITCH).label);
        assertEquals("தமிழ் (இந்தியா)", h.key(Constants.CODE_SPACE).label);
        for (Key key : tamil.getKeys()) {
            assertTrue(key.y + key.height <= tamil.getHeight());
        }
        assertEquals(tamil.getHeight(), h.keyboardView().getHeight()
                - h.keyboardView().getPaddingTop() - h.keyboardView().getPaddingBottom());
        h.tap('க');
        h.tap(Constants.CODE_SHIFT);
        h.tap('ா');
        assertEquals("கா", h.text());
        assertNotNull("a vowel sign returns to the letters", h.key('அ'));
        h.tap(Constants.CODE_LANGUAGE_SWITCH);
        assertEquals(KeyboardSwitcher.subTypeEnglish,
                h.keyboardView().getKeyboard().mId.mSubtypeName);
        assertEquals("English", h.key(Constants.CODE_SPACE).label);
        assertNotNull(h.key('1'));
    }
}
