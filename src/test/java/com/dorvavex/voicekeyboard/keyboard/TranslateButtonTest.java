/*
 * Clicks the strip's translate and settings buttons and reads the intent that the application
 * starts. open registers the translator as a launchable activity when asked to, and sets the
 * keyboard language before the harness is built. A translation comes back through the clipboard as
 * the key that was sent out, an underscore and the text, and it replaces the field's text when the
 * keyboard reopens.
 */
package com.dorvavex.voicekeyboard.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorvavex.voicekeyboard.*;
import com.dorvavex.voicekeyboard.latin.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The strip's translate and settings buttons. */
@RunWith(RobolectricTestRunner.class)
public class TranslateButtonTest {
    private static final String TRANSLATOR = "com.gamerz.kit.voicetyping";
    private Application app;
    private ClipboardManager clipboard;
    private ImeHarness h;

    /**
     * Order matters: the package entries and the language preference must be in place before
     * ImeHarness.open starts the service.
     */
    private void open(boolean english, boolean translatorInstalled) {
        app = RuntimeEnvironment.getApplication();
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (translatorInstalled) {
            ComponentName main = new ComponentName(TRANSLATOR, TRANSLATOR + ".Main");
            // Both the activity and a MAIN plus LAUNCHER filter are registered, so a launch lookup
            // for the package can resolve it.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        Settings.writeIsEnglishKeyboard(
                PreferenceManager.getDefaultSharedPreferences(app), english);
        h = ImeHarness.open();
    }

    private Intent translate() {
        h.inputView.findViewById(R.id.btn_translate).performClick();
        ImeHarness.idle();
        // Returns null when nothing was started; the tests without a translator, or without any
        // text, rely on this.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fieldTextIsTranslatedAndComesBack() {
        open(true, true);
        h.type("hi");
        Intent sent = translate();
        assertEquals(h.text(), sent.getStringExtra("textToTranslate"));
        // On the English keyboard Tamil is the main language and English the other; the Tamil
        // keyboard swaps the two.
        assertEquals("ta-IN", sent.getStringExtra("mainLang"));
        assertEquals("en-US", sent.getStringExtra("otherLang"));

        String key = sent.getStringExtra("translationKey");
        // The clipboard carries the key that was sent, an underscore, then the translation; on
        // reopen the field's "hi" becomes "வணக்கம்".
        clipboard.setPrimaryClip(ClipData.newPlainText("", key + "_வணக்கம்"));
        h.reopen();
        assertEquals("வணக்கம்", h.text());
    }

    @Test
    public void emptyFieldTakesClipboardOrAsksForText() {
        open(false, true);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied"));
        // With the field empty, the clipboard's text is what gets sent.
        Intent sent = translate();
        assertEquals("copied", sent.getStringExtra("textToTranslate"));
        assertEquals("en-US", sent.getStringExtra("mainLang"));
        assertEquals("ta-IN", sent.getStringExtra("otherLang"));
        // No result came back: the user's own copy outlives the next open.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "mine"));
        // A clip that does not start with the key must be left untouched on reopen.
        h.reopen();
        assertEquals("mine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With both the field and the clipboard empty, no activity starts and a toast asks for
        // text instead.
        clipboard.clearPrimaryClip();
        assertNull(translate());
        assertEquals("Please ENTER or COPY text to translate", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingTranslatorOffersToInstallIt() {
        open(true, false);
        h.type("hi");
        // Without the translator no intent is sent; a dialog titled for the missing app appears
        // instead.
        assertNull(translate());
        TextView title = ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Translator App Required!", title.getText().toString());
    }

    @Test
    public void settingsButtonOpensTheSettingsApp() {
        open(true, false);
        h.inputView.findViewById(R.id.btn_settings).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from the service rather than from an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
