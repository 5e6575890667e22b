package com.dorvavex.voicekeyboard.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.dorvavex.voicekeyboard.ImeHarness;
import com.dorvavex.voicekeyboard.PermissionActivity;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
    private Application app;
    private SharedPreferences sp;
    private ImeHarness h;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "org.example.speech";
        info.serviceInfo.name = "org.example.speech.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognitionService.SERVICE_INTERFACE), info);
    }

    private View view(int id) {
        return h.inputView.findViewById(id);
    }

    /** Taps the mic and returns the recogniser it started, or null. */
    private ShadowSpeechRecognizer mic() {
        view(R.id.btn_mic).performClick();
        ImeHarness.idle();
        final SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        return recognizer == null ? null : shadowOf(recognizer);
    }

    private String language(ShadowSpeechRecognizer recognizer) {
        return recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    private void assertClosed(ShadowSpeechRecognizer recognizer) {
        assertEquals(View.GONE, view(R.id.layout_tts).getVisibility());
        assertFalse(((RecognitionProgressView) view(R.id.recognition_view)).isPlaying());
        assertTrue(recognizer.isDestroyed());
    }

    @Test
    public void spokenEnglishIsTypedIntoTheField() {
        Settings.writeIsEnglishKeyboard(sp, true);
        h = ImeHarness.open();
        final ShadowSpeechRecognizer recognizer = mic();
        assertEquals(View.VISIBLE, view(R.id.layout_tts).getVisibility());
        assertTrue(((RecognitionProgressView) view(R.id.recognition_view)).isPlaying());
        assertEquals("en-US", language(recognizer));

        recognizer.triggerOnEndOfSpeech();
        ImeHarness.idle();
        assertEquals(View.GONE, view(R.id.layout_tts).getVisibility());
        final Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("good morning", "good mourning")));
        recognizer.triggerOnResults(results);
        ImeHarness.idle();
        assertEquals("good morning", h.text());
        assertClosed(recognizer);
    }

    @Test
    public void tamilUsesTheChosenVoiceLocaleAndEachStopReleasesTheRecogniser() {
        Settings.writeIsEnglishKeyboard(sp, false);
        h = ImeHarness.open();
        ShadowSpeechRecognizer recognizer = mic();
        assertEquals("ta-IN", language(recognizer));
        view(R.id.btn_tts_done).performClick();
        assertClosed(recognizer);

        Settings.writeSelectedLocalVoiceIndex(sp, 3);
        recognizer = mic();
        assertEquals("ta-MY", language(recognizer));
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        ImeHarness.idle();
        assertClosed(recognizer);

        recognizer = mic();
        h.ime.onFinishInputView(true);
        assertClosed(recognizer);
    }

    @Test
    public void withoutNetworkVoiceDoesNotStart() {
        h = ImeHarness.open();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertNull(mic());
        assertEquals(View.GONE, view(R.id.layout_tts).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No Internet Connection"));
    }

    @Test
    public void withoutMicrophonePermissionItIsAskedFor() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        h = ImeHarness.open();
        assertNull(mic());
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        final PermissionActivity activity =
                Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(Robolectric.buildActivity(PermissionActivity.class).setup().get().isFinishing());
    }

    @Test
    public void withoutRecognitionServiceTheMicIsHidden() {
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(RecognitionService.SERVICE_INTERFACE), "org.example.speech");
        h = ImeHarness.open();
        assertEquals(View.GONE, view(R.id.btn_mic).getVisibility());
    }
}
