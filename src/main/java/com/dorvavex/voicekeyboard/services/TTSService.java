package com.dorvavex.voicekeyboard.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;
import com.dorvavex.voicekeyboard.listener.OnTTStatusListener;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;

import java.util.ArrayList;

/**
 * One voice input session: listens through the platform SpeechRecognizer in English or the chosen
 * Tamil voice locale, feeds the speech level to the bars, and reports what was said.
 */
public class TTSService implements RecognitionListener {
    /**
     * A BCP 47 tag, sent as both the language and the language preference.
     */
    private static final String LANGUAGE_ENGLISH = "en-US";

    private final SpeechRecognizer mSpeechRecognizer;
    private final RecognitionProgressView mProgressView;
    private final OnTTStatusListener mListener;

    public static boolean isTTSSupported(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    /** Starts listening at once. */
    public TTSService(Context context, boolean isEnglish, RecognitionProgressView progressView,
                      OnTTStatusListener listener) {
        mProgressView = progressView;
        mListener = listener;
        // Any language other than English comes from the stored Tamil voice locale.
        final String language = isEnglish ? LANGUAGE_ENGLISH : KeyboardSwitcher.GetVoiceISOCode(context);
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        // The listener is set before listening starts so no early callback is lost;
        // SpeechRecognizer must be used from the main thread.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        mSpeechRecognizer.setRecognitionListener(this);
        mSpeechRecognizer.startListening(intent);
    }

    /** Stops listening and releases the recogniser. */
    public void onDestroy() {
        // Cancel ends any session in progress before destroy releases the service connection.
        mSpeechRecognizer.cancel();
        mSpeechRecognizer.destroy();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        mProgressView.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    /** Listening is over; the results still come to the listener afterwards. */
    @Override
    public void onEndOfSpeech() {
        // The listener hears onTTSEnd here and again after results, so it must accept a repeated
        // end.
        mProgressView.onEndOfSpeech();
        mListener.onTTSEnd();
    }

    /** The session is over: the recogniser is released before the listener hears of it. */
    @Override
    public void onError(int error) {
        // The recogniser is released first, so the listener may start a new session straight away.
        onDestroy();
        mListener.onTTSError(error);
    }

    @Override
    public void onResults(Bundle results) {
        // Matches are read before release; the first is the recogniser's best guess.
        final ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        onDestroy();
        // A null or empty list gives no result, but the end is still reported.
        if (matches != null && !matches.isEmpty()) {
            mListener.onTTSResult(matches.get(0));
        }
        mListener.onTTSEnd();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
