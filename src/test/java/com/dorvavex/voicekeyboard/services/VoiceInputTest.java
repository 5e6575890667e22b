/*
 * Robolectric tests that press the mic button in the keyboard's input view and drive the shadowed
 * SpeechRecognizer through its callbacks. setUp grants RECORD_AUDIO and registers a resolver entry
 * for the recognition service intent, so voice input counts as available; later tests take away
 * the network, that entry or the permission to reach the branches without voice. mic() clicks the
 * button and returns the shadow of the latest recogniser, or null if none was made.
 * assertListening checks the listening panel, its animation and the requested language;
 * assertClosed checks that the panel is hidden and the recogniser destroyed.
 */
package com.dorvavex.voicekeyboard.services;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.*;
import android.view.View;

import com.dorvavex.voicekeyboard.*;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;

/** Voice input from the keyboard's mic key, with its unavailable branches. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
    /**
     * The intent recognition services are resolved by; setUp registers an entry for it and one
     * test removes that entry again.
     */
    private static final Intent RECOGNITION = new Intent(RecognitionService.SERVICE_INTERFACE);
    private Application app;
    private SharedPreferences sp;
    /**
     * Set by each test, since some open the keyboard only after changing what is available.
     */
    private ImeHarness h;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        // The same package name is passed when the entry is removed.
        info.serviceInfo.packageName = "org.example.speech";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(RECOGNITION, info);
    }

    private View view(int id) {
        return h.inputView.findViewById(id);
    }

    private ShadowSpeechRecognizer mic() {
        // Clicking runs on the main thread; idling lets any recogniser be created before the
        // latest one is fetched.
        view(R.id.btn_mic).performClick();
        ImeHarness.idle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        return recognizer == null ? null : shadowOf(recognizer);
    }

    private void assertListening(ShadowSpeechRecognizer recognizer, String language) {
        assertEquals(View.VISIBLE, view(R.id.layout_tts).getVisibility());
        assertTrue(((RecognitionProgressView) view(R.id.recognition_view)).isPlaying());
        assertEquals(language, recognizer.getLastRecognizerIntent()
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    private void assertClosed(ShadowSpeechRecognizer recognizer) {
        ImeHarness.idle();
        assertEquals(View.GONE, view(R.id.layout_tts).getVisibility());
        assertTrue(recognizer.isDestroyed());
    }

    @Test
    public void spokenEnglishIsTypedIntoTheField() {
        Settings.writeIsEnglishKeyboard(sp, true);
        h = ImeHarness.open();
        ShadowSpeechRecognizer recognizer = mic();
        // The English keyboard asks the recogniser for "en-US".
        assertListening(recognizer, "en-US");
        // End of speech alone hides the panel; the recogniser is destroyed only once results
        // arrive.
        recognizer.triggerOnEndOfSpeech();
        ImeHarness.idle();
        assertEquals(View.GONE, view(R.id.layout_tts).getVisibility());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(List.of("good morning")));
        // The first recognised phrase is committed into the field as typed text.
        recognizer.triggerOnResults(results);
        assertClosed(recognizer);
        assertEquals("good morning", h.text());
    }

    @Test
    public void tamilUsesChosenLocaleAndEveryStopReleasesRecogniser() {
        Settings.writeIsEnglishKeyboard(sp, false);
        h = ImeHarness.open();
        ShadowSpeechRecognizer recognizer = mic();
        // Tamil with the default voice locale asks for "ta-IN"; the done button is the first of
        // three ways to stop.
        assertListening(recognizer, "ta-IN");
        view(R.id.btn_tts_done).performClick();
        assertClosed(recognizer);

        // Voice locale index 3 asks for "ta-MY"; a no-match error is the second way to stop.
        Settings.writeSelectedLocalVoiceIndex(sp, 3);
        recognizer = mic();
        assertListening(recognizer, "ta-MY");
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertClosed(recognizer);

        recognizer = mic();
        // Finishing the input view while listening is the third way, and it also destroys the
        // recogniser.
        h.ime.onFinishInputView(true);
        assertClosed(recognizer);
    }

    @Test
    public void withoutNetworkOrRecognitionServiceNoVoice() {
        h = ImeHarness.open();
        // With no active network, pressing the mic makes no recogniser and shows a toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertNull(mic());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No Internet Connection"));

        // With no recognition service resolved, the next open hides the mic button.
        shadowOf(app.getPackageManager())
                .removeResolveInfosForIntent(RECOGNITION, "org.example.speech");
        h = ImeHarness.open();
        assertEquals(View.GONE, view(R.id.btn_mic).getVisibility());
    }

    @Test
    public void withoutMicrophonePermissionItIsAskedFor() {
        // Without the permission, the mic starts PermissionActivity instead of a recogniser.
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        h = ImeHarness.open();
        assertNull(mic());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the intent that was started; it asks only for RECORD_AUDIO
        // and finishes once the grant comes back.
        PermissionActivity activity =
                Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked =
                shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }
}
