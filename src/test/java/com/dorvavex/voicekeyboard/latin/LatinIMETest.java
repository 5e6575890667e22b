/*
 * Robolectric tests that drive the keyboard service through ImeHarness: each test opens a field
 * with an input type and enter action, taps key codes or types strings, then checks the field's
 * text or the keyboard that KeyboardSwitcher shows. Settings and theme are written before a field
 * is opened or reopened, and the tests expect them to take effect only on that open. The shift
 * key's double-tap depends on the main looper clock, so pause() moves that clock between taps. The
 * current page is told apart by the keyboard's element id: 0 for letters, 5 and 6 for the symbol
 * pages, 1 for the second Tamil page.
 */
package com.dorvavex.voicekeyboard.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.dorvavex.voicekeyboard.ImeHarness;
import com.dorvavex.voicekeyboard.keyboard.Keyboard;
import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.keyboard.KeyboardTheme;
import com.dorvavex.voicekeyboard.latin.common.Constants;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.model.Font;
import com.dorvavex.voicekeyboard.utils.PREF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    /**
     * Key codes the tests tap most; tap() takes one code, while type() takes a string of
     * characters.
     */
    private static final int SHIFT = Constants.CODE_SHIFT;
    private static final int SYMBOLS = Constants.CODE_SWITCH_ALPHA_SYMBOL;
    private static final int LANGUAGE = Constants.CODE_LANGUAGE_SWITCH;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application's default preferences, the object the Settings writers are handed before
     * each open.
     */
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * A single-line text field whose enter key is tied to the given IME action.
     */
    private static ImeHarness plainField(int imeOptions) {
        return ImeHarness.open(InputType.TYPE_CLASS_TEXT, imeOptions);
    }

    /**
     * The keyboard the shared switcher shows now; its mId gives the page (mElementId) and language
     * (mSubtypeName) that the tests check.
     */
    private static Keyboard keyboard() {
        return KeyboardSwitcher.getInstance().getKeyboard();
    }

    /** Lets the double-tap time of the shift key run out. */
    private static void pause() {
        // One second on the paused main looper clock, so shift taps on either side of it are not
        // paired into a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void typingCommitsLettersSpacesDeletesAndNewlines() {
        // With no enter action, enter inserts a newline: "hi yo" loses its "o" to delete, giving
        // "hi y", then "\n" and "x" follow.
        ImeHarness h = plainField(EditorInfo.IME_ACTION_NONE);
        h.type("hi yo");
        h.tap(Constants.CODE_DELETE);
        h.tap(Constants.CODE_ENTER);
        h.type("x");
        assertEquals("hi y\nx", h.text());
    }

    @Test
    public void enterRunsTheFieldsActionUnlessTheFieldTakesNewlines() {
        ImeHarness h = plainField(EditorInfo.IME_ACTION_GO);
        // A one-element array so the listener lambda can record the action id it is handed.
        final int[] action = {0};
        h.field.setOnEditorActionListener((v, id, event) -> {
            action[0] = id;
            return true;
        });
        h.type("go");
        h.tap(Constants.CODE_ENTER);
        // Enter ran the GO action and inserted nothing, so the text is still only what was typed.
        assertEquals(EditorInfo.IME_ACTION_GO, action[0]);
        assertEquals("go", h.text());

        // A multi-line field asks for no enter action: enter breaks the line.
        ImeHarness multiLine = ImeHarness.open(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                EditorInfo.IME_ACTION_GO);
        multiLine.type("a");
        multiLine.tap(Constants.CODE_ENTER);
        multiLine.type("b");
        assertEquals("a\nb", multiLine.text());
    }

    @Test
    public void shiftCapitalisesOneLetterAndADoubleTapLocksIt() {
        ImeHarness h = plainField(EditorInfo.IME_ACTION_NONE);
        // One tap capitalises only "a"; after the pause a double tap locks shift for "CD"; after
        // another pause a single tap releases the lock, so "e" stays lower case: "AbCDe".
        h.tap(SHIFT);
        h.type("ab");
        pause();
        h.tap(SHIFT);
        h.tap(SHIFT);
        h.type("cd");
        pause();
        h.tap(SHIFT);
        h.type("e");
        assertEquals("AbCDe", h.text());
    }

    @Test
    public void autoCapsAtTheStartOfTheFieldAndOfEachSentence() {
        // Capitals come at the start of the field and after ". ", but not after ", ", so "hi. ok,
        // so" becomes "Hi. Ok, so".
        ImeHarness h = ImeHarness.open();
        h.type("hi. ok, so");
        assertEquals("Hi. Ok, so", h.text());
    }

    @Test
    public void shiftFollowsCursorMovesAndTamilHasNoAutoCaps() {
        ImeHarness h = ImeHarness.open();
        h.type("ab. ");
        // Auto caps made the text "Ab. "; with the cursor after "A", inside a word, shift is off
        // and "x" goes in lower case. Idling lets the selection change reach the service first.
        h.field.setSelection(1);
        ImeHarness.idle();
        h.type("x");
        assertEquals("Axb. ", h.text());

        // The cursor goes back to the end, after ". ", where English would capitalise; in Tamil
        // the shift tap opens the second page instead.
        h.field.setSelection(5);
        ImeHarness.idle();
        h.tap(LANGUAGE);
        h.tap(SHIFT);
        assertEquals("one tap shows the second Tamil page", 1, keyboard().mId.mElementId);
        // Taps each key whose text is that string; the keys are the framework Keyboard.Key
        // objects, not key codes.
        for (android.inputmethodservice.Keyboard.Key key : keyboard().getKeys()) {
            if ("க்ஷ".equals(key.text)) {
                h.tap(key);
            }
        }
        assertEquals("a text key goes back to the letters", 0, keyboard().mId.mElementId);
        assertEquals("Axb. க்ஷ", h.text());
    }

    @Test
    public void symbolKeysSwitchPagesAndBack() {
        ImeHarness h = plainField(EditorInfo.IME_ACTION_NONE);
        h.tap(SYMBOLS);
        // The symbols key opens page 5, shift swaps between pages 5 and 6, and the symbols key
        // again returns to the letters, page 0.
        assertEquals(5, keyboard().mId.mElementId);
        h.type("1");
        h.tap(SHIFT);
        assertEquals(6, keyboard().mId.mElementId);
        h.tap(SHIFT);
        assertEquals(5, keyboard().mId.mElementId);
        h.tap(SYMBOLS);
        assertEquals(0, keyboard().mId.mElementId);
        h.type("a");
        assertEquals("1a", h.text());
    }

    @Test
    public void languageKeySwitchesToTheChosenTamilAndTheChoiceIsKept() {
        // Written before the field opens; the space label checked below shows that index 1 is the
        // Sri Lankan Tamil locale.
        Settings.writeSelectedLocalIndex(sp, 1);
        ImeHarness h = plainField(EditorInfo.IME_ACTION_NONE);
        assertEquals(KeyboardSwitcher.subTypeEnglish, keyboard().mId.mSubtypeName);
        assertTrue(h.ime.isEnglishKeyboard());

        h.tap(LANGUAGE);
        assertEquals("tamil", keyboard().mId.mSubtypeName);
        assertFalse(h.ime.isEnglishKeyboard());
        // Reopening keeps Tamil, so the language key's choice outlives the input view.
        h.reopen();
        assertEquals("tamil", keyboard().mId.mSubtypeName);
        final Locale lanka = new Locale("ta", "LK");
        assertTrue(h.key(Constants.CODE_SPACE).label.toString()
                .contains(lanka.getDisplayCountry(lanka)));
        h.type("அ");
        assertEquals("அ", h.text());

        // Switching back to English is kept across a reopen too.
        h.tap(LANGUAGE);
        h.reopen();
        assertEquals(KeyboardSwitcher.subTypeEnglish, keyboard().mId.mSubtypeName);
    }

    @Test
    public void settingsTakeEffectOnTheNextOpen() {
        // With vibration off from the start, typing "q" must not start the vibrator.
        Settings.writeVibrationEnabled(sp, false);
        ImeHarness h = plainField(EditorInfo.IME_ACTION_NONE);
        final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        final int height = keyboard().getHeight();
        assertNull(h.key('1'));
        assertNull(h.key('@'));
        assertTrue(h.keyboardView().isPreviewEnabled());
        h.type("q");
        assertFalse(shadowOf(vibrator).isVibrating());

        // All of these are written while the field is open and are expected to apply only after
        // reopen().
        Settings.writeShowNumberRow(sp, true);
        Settings.writeHideSpecialChars(sp, true);
        Settings.writeKeyPreviewPopupEnabled(sp, false);
        Settings.writeKeyboardHeight(sp, 0.8f);
        Settings.writeVibrationEnabled(sp, true);
        Settings.writeKeypressVibrationDuration(sp, 42);
        h.reopen();
        // The first key is now "1" at the top edge, so the number row sits above the letters.
        assertEquals('1', keyboard().getKeys().get(0).codes[0]);
        assertEquals(0, keyboard().getKeys().get(0).y);
        assertNotNull(h.key('@'));
        assertFalse(h.keyboardView().isPreviewEnabled());
        // The keyboard height scales by the 0.8 factor, to within two pixels of rounding.
        assertEquals(height * 0.8f, keyboard().getHeight(), 2);
        h.type("w");
        // The vibrator ran for the 42 ms duration just written.
        assertEquals(42, shadowOf(vibrator).getMilliseconds());
        assertEquals("qw", h.text());

        // Another theme rebuilds the keyboard view in that theme's colours.
        final int background = ((ColorDrawable) h.keyboardView().getBackground()).getColor();
        // Theme index 1 is picked so its background colour differs from the one shown before.
        PREF.SetSelectedThemeKey(app, KeyboardTheme.KEYBOARD_THEMES[1].mThemeId);
        h.reopen();
        assertNotEquals(background, ((ColorDrawable) h.keyboardView().getBackground()).getColor());
    }

    /** Keeps the key sounds that the keyboard plays. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        /**
         * Static, so every shadowed AudioManager adds to the same list; the test clears it before
         * use.
         */
        static final List<Float> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            // Only the volume is kept, not the effect type.
            played.add(volume);
        }
    }

    /** Records the typeface that key labels are drawn in. */
    private static Typeface labelTypeface(ImeHarness h) {
        // Draws the keyboard view onto a Canvas whose drawText keeps the paint's typeface; the
        // last label drawn wins, and null comes back if no text was drawn.
        final Typeface[] seen = {null};
        h.keyboardView().onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                seen[0] = paint.getTypeface();
            }
        });
        return seen[0];
    }

    @Test
    @Config(shadows = RecordingAudioManager.class)
    public void keySoundAndFontFollowTheSettings() {
        RecordingAudioManager.played.clear();
        // The volume setting is a percentage: 40 is played as 0.4f.
        Settings.writeKeypressSoundVolume(sp, 40);
        ImeHarness h = plainField(EditorInfo.IME_ACTION_NONE);
        assertEquals(Typeface.DEFAULT, labelTypeface(h));
        h.type("a");
        assertEquals(Arrays.asList(0.4f), RecordingAudioManager.played);

        // With sound off after the reopen, typing "b" plays nothing, so the list keeps its one
        // entry.
        Settings.writeKeypressSoundEnabled(sp, false);
        PREF.SetCurrentFont(app, new Font("fonts/FreeSerif-Regular.ttf", "FreeSerif", ""));
        h.reopen();
        h.type("b");
        assertEquals(1, RecordingAudioManager.played.size());
        // The shadow typeface records the asset path it was created from as its family name.
        assertEquals("fonts/FreeSerif-Regular.ttf",
                ((ShadowLegacyTypeface) Shadow.extract(labelTypeface(h)))
                        .getFontDescription().getFamilyName());
    }
}
