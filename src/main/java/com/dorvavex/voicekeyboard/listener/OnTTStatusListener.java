package com.dorvavex.voicekeyboard.listener;

/**
 * What TTSService reports from the speech recogniser.
 */
public interface OnTTStatusListener {
    /** Text the recogniser understood. */
    void onTTSResult(String text);

    /** The recogniser stopped listening, with or without a result. */
    void onTTSEnd();

    /** The recogniser failed; error is one of SpeechRecognizer's ERROR_ codes. */
    void onTTSError(int error);
}
