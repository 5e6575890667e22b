package com.dorvavex.voicekeyboard.event;

/**
 * One key event as LatinIME hands it to KeyboardSwitcher.onEvent: the key's code, a code point
 * for text keys or one of the negative functional codes of latin.common.Constants.
 */
public final class Event {
    /**
     * A code point (possibly above the char range) or a negative Constants code.
     * KeyboardState.onEvent compares it against those codes.
     */
    public final int mKeyCode;

    public Event(final int keyCode) {
        mKeyCode = keyCode;
    }
}
