/*
 * Drives HomeActivity and HelpActivity under Robolectric through taps, dialog picks and touch
 * events, then checks what each action stored through Settings, PREF and KeyboardTheme and which
 * intents it started. RecordingImm replaces the input method manager's shadow so restartInput and
 * showInputMethodPicker calls can be counted; its counters are static and are zeroed in setUp.
 * Tests that seed preferences write them before calling open, because the activity shows stored
 * values once it is built. Each tap and pick idles the main looper so work the click queued has
 * run before the assertions.
 */
package com.dorvavex.voicekeyboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.keyboard.KeyboardTheme;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.dorvavex.voicekeyboard.view.CheckableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Uses the settings app as a user would: tabs, rows, dialogs and the try field. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.RecordingImm.class)
public class HomeActivityTest {

    /** Counts the input restarts and picker requests the stock shadow drops. */
    @Implements(InputMethodManager.class)
    public static class RecordingImm extends ShadowInputMethodManager {
        /**
         * Static, so the count spans the whole process and is only meaningful because setUp resets
         * it before each test.
         */
        static int restarts;
        static int pickers;

        /**
         * Each call only increments the counter; tests compare counts, such as one restart after
         * saving a new height.
         */
        @Implementation
        protected void restartInput(View view) {
            restarts++;
        }

        @Implementation
        protected void showInputMethodPicker() {
            pickers++;
        }
    }

    private HomeActivity home;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        RecordingImm.restarts = 0;
        RecordingImm.pickers = 0;
        // The same default preferences the tests hand to Settings' readers and writers, so a value
        // seeded here is what the activity reads.
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void open() {
        // setup takes the activity through create, start and resume, so its views reflect the
        // preferences as they are at this call.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void tap(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(home.getWindow().getDecorView(), id);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void pick(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        shadowOf(getMainLooper()).idle();
    }

    private Intent next() {
        // Each call consumes the next started intent, so tests must call it in the order the
        // intents were started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void settingsTabStepsSoundAndVibrationByFiveAndFlipsSuggestions() {
        // Seeded before open: volume 5 and vibration 98 show how steps of five stop at the range
        // ends.
        Settings.writeKeypressSoundVolume(sp, 5);
        Settings.writeKeypressVibrationDuration(sp, 98);
        open();
        ProgressBar sound = home.findViewById(R.id.skbr_sound);
        ProgressBar vibration = home.findViewById(R.id.skbr_vibration);
        assertEquals(5, sound.getProgress());

        // 5 minus 5 gives 0 and the second decrease stays at 0; a zero volume also turns sound
        // off.
        tap(R.id.btn_sound_decrease);
        tap(R.id.btn_sound_decrease);
        assertEquals(0, sound.getProgress());
        assertEquals(0f, Settings.readKeypressSoundVolume(sp, home.getResources()), 0f);
        assertFalse(Settings.readKeypressSoundEnabled(sp));
        // One step up brings back 5 and turns sound on again.
        tap(R.id.btn_sound_increase);
        assertEquals(5f, Settings.readKeypressSoundVolume(sp, home.getResources()), 0f);
        assertTrue(Settings.readKeypressSoundEnabled(sp));

        // 98 plus 5 is capped at 100, and a positive duration turns vibration on.
        tap(R.id.btn_vibration_increase);
        assertEquals(100, vibration.getProgress());
        assertEquals(100, Settings.readKeypressVibrationDuration(sp, home.getResources()));
        assertTrue(Settings.readVibrationEnabled(sp));
        // Twenty steps of five take 100 exactly to 0, which turns vibration off.
        for (int i = 0; i < 20; i++) {
            tap(R.id.btn_vibration_decrease);
        }
        assertEquals(0, Settings.readKeypressVibrationDuration(sp, home.getResources()));
        assertFalse(Settings.readVibrationEnabled(sp));

        CheckableImageView suggestion = home.findViewById(R.id.chk_suggestion);
        // Suggestions start enabled; tapping the row, not the check image, flips both the image
        // and the stored flag.
        assertTrue(suggestion.isChecked());
        tap(R.id.layout_suggestion);
        assertFalse(suggestion.isChecked());
        assertFalse(PREF.IsSuggestionEnable(home));
    }

    private static View cell(RecyclerView list, int position) {
        // Works only for positions already laid out; findViewHolderForAdapterPosition gives null
        // for others.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean marked(RecyclerView list, int position) {
        return ((CheckableImageView) cell(list, position).findViewById(R.id.chk_font)).isChecked();
    }

    @Test
    public void fontsTabShowsEachFontInItselfAndStoresTheTappedOne() throws Exception {
        open();
        tap(R.id.btn_tab_fonts);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        List<String> files = Arrays.asList(home.getAssets().list("fonts"));
        // One row per file in the fonts asset folder plus a leading Default row.
        assertEquals(files.size() + 1, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        // Row 0 uses the system font; row i draws in the font from asset file i − 1, in the order
        // AssetManager.list returns.
        for (int i = 0; i <= files.size(); i++) {
            TextView sample = cell(list, i).findViewById(R.id.txt_font_sample);
            names.add(((TextView) cell(list, i).findViewById(R.id.txt_font_name)).getText().toString());
            assertEquals("Hello World", sample.getText().toString());
            if (i == 0) {
                assertSame(Typeface.DEFAULT, sample.getTypeface());
            } else {
                assertEquals("fonts/" + files.get(i - 1),
                        shadowOf(sample.getTypeface()).getFontDescription().getFamilyName());
            }
        }
        Collections.sort(names);
        // Sorting removes any dependence on asset order; the assets hold exactly two fonts.
        assertEquals(Arrays.asList("Default", "DejaVuSerif", "FreeSerif"), names);
        assertTrue(marked(list, 0));

        // Row 2 is the second asset file, so the stored font name is that file's name up to its
        // first hyphen; a file named Name-Style.ttf would give Name.
        cell(list, 2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(files.get(1).split("-")[0], PREF.GetCurrentFont(home).getFontName());
        assertTrue(marked(list, 2));
        assertFalse(marked(list, 0));
        // Choosing a font restarts input once so an open keyboard picks it up.
        assertEquals(1, RecordingImm.restarts);
    }

    @Test
    public void languageDialogsStoreThePickedLocaleAndRowsShowIt() {
        open();
        tap(R.id.btn_tab_more);
        tap(R.id.btn_keyboard_language);
        // Index 2 is stored and the row shows the display name of localeOthers[2]; the voice
        // dialog below does the same with localeOthersVoice and index 3.
        pick(2);
        assertEquals(2, Settings.readSelectedLocalIndex(sp));
        assertEquals(KeyboardSwitcher.localeOthers[2].getDisplayName(), text(R.id.txt_keyboard_language_value));
        tap(R.id.btn_keyboard_voice_language);
        pick(3);
        assertEquals(3, Settings.readSelectedLocalVoiceIndex(sp));
        assertEquals(KeyboardSwitcher.localeOthersVoice[3].getDisplayName(),
                text(R.id.txt_keyboard_language_voice_value));
    }

    @Test
    public void heightDialogSavesOrResetsAndRestartsTheOpenKeyboard() {
        open();
        tap(R.id.btn_tab_more);
        // 100% is the height shown before anything is saved.
        assertEquals("(100%)", text(R.id.txt_keyboard_height_value));
        tap(R.id.btn_keyboard_height);
        SeekBar bar = dialog().findViewById(R.id.seekbar);
        TextView label = dialog().findViewById(R.id.txt_progress);
        // The bar opens at its top, labelled Max, while 0 is labelled Min.
        assertEquals("Max", label.getText().toString());
        bar.setProgress(0);
        assertEquals("Min", label.getText().toString());
        // Progress 15 reads 95% and is saved as the fraction 0.95.
        bar.setProgress(15);
        assertEquals("95%", label.getText().toString());
        tap(dialog(), R.id.btn_save);
        assertEquals(0.95f, Settings.readKeyboardHeight(sp, 1f), 1e-6f);
        assertEquals("(95%)", text(R.id.txt_keyboard_height_value));
        // Saving the height restarts input once.
        assertEquals(1, RecordingImm.restarts);

        tap(R.id.btn_keyboard_height);
        tap(dialog(), R.id.btn_default);
        // Reading with a 0.8 fallback shows that 1 was written and not merely defaulted.
        assertEquals(1f, Settings.readKeyboardHeight(sp, 0.8f), 0f);
        assertEquals("(100%)", text(R.id.txt_keyboard_height_value));
    }

    @Test
    public void checkRowsStoreTheirFlagsAndLinksStartIntents() {
        // Read before open so each flip below can be compared with its starting value.
        boolean popup = Settings.readKeyPreviewPopupEnabled(sp, RuntimeEnvironment.getApplication().getResources());
        boolean special = Settings.readHideSpecialChars(sp);
        open();
        tap(R.id.btn_tab_more);
        // Both the row and its check box flip the number row, and each flip restarts input once
        // more.
        tap(R.id.btn_show_number_row);
        assertTrue(Settings.readShowNumberRow(sp));
        assertEquals(1, RecordingImm.restarts);
        tap(R.id.chk_show_number_row);
        assertFalse(Settings.readShowNumberRow(sp));
        assertEquals(2, RecordingImm.restarts);
        tap(R.id.btn_show_popup);
        assertEquals(!popup, Settings.readKeyPreviewPopupEnabled(sp, home.getResources()));
        tap(R.id.btn_special_char);
        assertEquals(!special, Settings.readHideSpecialChars(sp));

        // The store path that both the rate link and the end of the share text carry.
        String store = "details?id=com.dorvavex.voicekeyboard";
        tap(R.id.btn_privacy);
        assertEquals(home.getString(R.string.privacy_policy_url), next().getDataString());
        tap(R.id.btn_rate_us);
        assertEquals("market://" + store, next().getDataString());
        tap(R.id.btn_share);
        // Share starts a chooser, so the actual share intent is read from its EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        tap(R.id.btn_more_apps);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
    }

    @Test
    public void helpOpensInputMethodSettingsAndPicker() {
        open();
        tap(R.id.btn_tab_more);
        tap(R.id.btn_help);
        Intent intent = next();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent HomeActivity started, so HelpActivity gets the same extras.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        help.findViewById(R.id.btn_enable_keyboard).performClick();
        assertEquals(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(help).getNextStartedActivity().getAction());
        help.findViewById(R.id.btn_choose_keyboard).performClick();
        // Counted by RecordingImm rather than shown.
        assertEquals(1, RecordingImm.pickers);
    }

    @Test
    public void themeDialogPagesWithinTheListAndApplyStoresTheShownTheme() {
        KeyboardTheme[] themes = KeyboardTheme.KEYBOARD_THEMES;
        open();
        tap(R.id.btn_themes);
        // One step back, then as many steps forward as there are themes, ends on the last theme
        // from any start, because paging stays within the list.
        tap(dialog(), R.id.btn_pre);
        for (int i = 0; i < themes.length; i++) {
            tap(dialog(), R.id.btn_next);
        }
        tap(dialog(), R.id.btn_apply);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        KeyboardTheme last = themes[themes.length - 1];
        assertEquals(last.mThemeId, PREF.GetSelectedThemeKey(home));
        // KeyboardTheme reads the same stored key that applying wrote.
        assertEquals(last.mThemeId, KeyboardTheme.getKeyboardTheme(home).mThemeId);

        // It opens on the stored theme, so applying at once keeps it.
        tap(R.id.btn_themes);
        tap(dialog(), R.id.btn_apply);
        assertEquals(last.mThemeId, PREF.GetSelectedThemeKey(home));
    }

    @Test
    public void tappingTheTryFieldShowsTheKeyboard() {
        open();
        View field = home.findViewById(R.id.edit_try);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at (5, 5) make a tap inside the field.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf((InputMethodManager) home.getSystemService(HomeActivity.INPUT_METHOD_SERVICE))
                .isSoftInputVisible());
    }
}
