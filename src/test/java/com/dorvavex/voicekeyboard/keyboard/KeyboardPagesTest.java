/*
 * Runs the real keyboard through the harness in Tamil with a number row. It checks that every key
 * fits within the keyboard, that the keyboard fills its view, that a shifted vowel sign can be
 * typed, and that the language key switches to English. A separate test asks the switcher whether
 * a hardware keyboard hides the on-screen one, under two device configurations.
 */
package com.dorvavex.voicekeyboard.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard.Key;
import android.preference.PreferenceManager;

import com.dorvavex.voicekeyboard.ImeHarness;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher.KeyboardSwitchState;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.latin.settings.SettingsValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPagesTest {
    /**
     * These are the default preferences that the settings writers change; they must be written
     * before the harness opens, so the service reads them when it starts.
     */
    private final SharedPreferences sp =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void tamilPagesWithNumberRowFillTheKeyboard() {
        Settings.writeIsEnglishKeyboard(sp, false);
        Settings.writeShowNumberRow(sp, true);
        final ImeHarness h = ImeHarness.open();
        final Keyboard tamil = h.keyboardView().getKeyboard();
        assertEquals("tamil", tamil.mId.mSubtypeName);
        // A number row key at y 0 shows that the number row is the top row.
        assertEquals(0, h.key('1').y);
        assertEquals("EN", h.key(Constants.CODE_LANGUAGE_SWITCH).label);
        assertEquals("தமிழ் (இந்தியா)", h.key(Constants.CODE_SPACE).label);
        // Every key must end within the keyboard's height, and the keyboard's height must equal
        // the view's height minus its padding, so there is neither clipping nor a gap.
        for (Key key : tamil.getKeys()) {
            assertTrue(key.y + key.height <= tamil.getHeight());
        }
        assertEquals(tamil.getHeight(), h.keyboardView().getHeight()
                - h.keyboardView().getPaddingTop() - h.keyboardView().getPaddingBottom());
        // Typing க, then shift, then ா produces "கா": the vowel sign is on the shifted page, and
        // typing it brings the letters back.
        h.tap('க');
        h.tap(Constants.CODE_SHIFT);
        h.tap('ா');
        assertEquals("கா", h.text());
        assertNotNull("a vowel sign returns to the letters", h.key('அ'));
        // The number row setting still holds after switching to English, so that layout also has a
        // 1 key.
        h.tap(Constants.CODE_LANGUAGE_SWITCH);
        assertEquals(KeyboardSwitcher.subTypeEnglish,
                h.keyboardView().getKeyboard().mId.mSubtypeName);
        assertEquals("English", h.key(Constants.CODE_SPACE).label);
        assertNotNull(h.key('1'));
    }

    @Test
    @Config(qualifiers = "keysexposed-qwerty")
    public void aHardwareKeyboardHidesOnlyAHiddenKeyboard() {
        // The qualifiers give an exposed hardware keyboard: a keyboard in the HIDDEN state is
        // suppressed, while one in any OTHER state stays shown.
        final KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        Settings.getInstance().loadSettings(RuntimeEnvironment.getApplication());
        final SettingsValues hardware = Settings.getInstance().getCurrent();
        assertTrue(switcher.isImeSuppressedByHardwareKeyboard(hardware, KeyboardSwitchState.HIDDEN));
        assertFalse(switcher.isImeSuppressedByHardwareKeyboard(hardware, KeyboardSwitchState.OTHER));
        // After the configuration changes, the settings are loaded again so that getCurrent
        // reflects it; with no keys the hidden keyboard is no longer suppressed.
        RuntimeEnvironment.setQualifiers("nokeys");
        Settings.getInstance().loadSettings(RuntimeEnvironment.getApplication());
        assertFalse(switcher.isImeSuppressedByHardwareKeyboard(
                Settings.getInstance().getCurrent(), KeyboardSwitchState.HIDDEN));
    }
}
