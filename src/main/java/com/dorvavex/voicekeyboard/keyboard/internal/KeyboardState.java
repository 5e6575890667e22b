package com.dorvavex.voicekeyboard.keyboard.internal;

import com.dorvavex.voicekeyboard.event.Event;
import com.dorvavex.voicekeyboard.latin.common.Constants;

/**
 * The shift and symbols state machine. A shift tap shifts for one letter, a second tap within the
 * view's double-tap timeout locks shift and a tap unlocks it; the field's caps mode shifts
 * automatically; the symbol key toggles letters and symbols, and shift toggles the two symbol
 * pages. Switches happen when a key is released, as the platform view drops a key whose press
 * changed the keyboard. autoCapsFlags is the field's caps mode (0 = none); recapitalizeMode is
 * passed through unused.
 */
public final class KeyboardState {

    /** What the state machine asks of the keyboard switcher. */
    public interface SwitchActions {
        void setAlphabetKeyboard();

        void setAlphabetManualShiftedKeyboard();

        void setAlphabetAutomaticShiftedKeyboard();

        void setAlphabetShiftLockedKeyboard();

        void setAlphabetShiftLockShiftedKeyboard();

        void setSymbolsKeyboard();

        void setSymbolsShiftedKeyboard();

        void requestUpdatingShiftState(int autoCapsFlags, int recapitalizeMode);

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();
    }

    private static final int ALPHABET = 0;
    private static final int SYMBOLS = 1;
    private static final int SYMBOLS_SHIFTED = 2;

    private static final int UNSHIFTED = 0;
    private static final int MANUAL = 1;
    private static final int AUTOMATIC = 2;
    private static final int LOCKED = 3;

    private final SwitchActions mSwitchActions;
    private int mPage = ALPHABET;
    // The letters' shift, kept while symbols show.
    private int mShift = UNSHIFTED;
    /**
     * Set by onSaveKeyboardState and consumed once by onLoadKeyboard.
     */
    private boolean mSaved;
    private int mSavedPage;
    private int mSavedShift;

    public KeyboardState(final SwitchActions switchActions) {
        mSwitchActions = switchActions;
    }

    /** Shows what onSaveKeyboardState kept, else the letters with automatic shift. */
    public void onLoadKeyboard(final int autoCapsFlags, final int recapitalizeMode) {
        if (!mSaved) {
            onResetKeyboardStateToAlphabet(autoCapsFlags, recapitalizeMode);
            return;
        }
        mSaved = false;
        mShift = mSavedShift;
        // The symbol page, manual shift and lock come back as saved. Automatic or no shift follows
        // the current caps mode instead.
        if (mSavedPage != ALPHABET) {
            setSymbols(mSavedPage == SYMBOLS_SHIFTED);
        } else if (mShift == LOCKED || mShift == MANUAL) {
            setAlphabet(mShift);
        } else {
            setAlphabet(autoCapsFlags != 0 ? AUTOMATIC : UNSHIFTED);
        }
    }

    public void onSaveKeyboardState() {
        mSaved = true;
        mSavedPage = mPage;
        mSavedShift = mShift;
    }

    public void onResetKeyboardStateToAlphabet(final int autoCapsFlags,
                                               final int recapitalizeMode) {
        setAlphabet(autoCapsFlags != 0 ? AUTOMATIC : UNSHIFTED);
    }

    public void onPressKey(final int code, final boolean isSinglePointer,
                           final int autoCapsFlags, final int recapitalizeMode) {
        if (code != Constants.CODE_SHIFT) {
            // Shift, another key, shift is no double tap.
            mSwitchActions.cancelDoubleTapShiftKeyTimer();
        }
    }

    public void onReleaseKey(final int code, final boolean withSliding,
                             final int autoCapsFlags, final int recapitalizeMode) {
        // Leaving symbols restores a lock. Any other shift, manual included, gives way to the caps
        // mode.
        if (code == Constants.CODE_SWITCH_ALPHA_SYMBOL) {
            if (mPage == ALPHABET) {
                setSymbols(false);
            } else if (mShift == LOCKED) {
                setAlphabet(LOCKED);
            } else {
                setAlphabet(autoCapsFlags != 0 ? AUTOMATIC : UNSHIFTED);
            }
        } else if (code == Constants.CODE_SHIFT) {
            // On symbols, shift toggles between the two symbol pages.
            if (mPage != ALPHABET) {
                setSymbols(mPage == SYMBOLS);
            } else if (mShift == LOCKED) {
                setAlphabet(UNSHIFTED);
            } else if (mSwitchActions.isInDoubleTapShiftKeyTimeout()) {
                mSwitchActions.cancelDoubleTapShiftKeyTimer();
                setAlphabet(LOCKED);
            } else {
                mSwitchActions.startDoubleTapShiftKeyTimer();
                setAlphabet(mShift == UNSHIFTED ? MANUAL : UNSHIFTED);
            }
        }
    }

    /** A sliding input ended: a manual shift ends as after a letter. */
    public void onFinishSlidingInput(final int autoCapsFlags, final int recapitalizeMode) {
        if (mPage == ALPHABET && mShift == MANUAL) {
            updateAlphabetShiftState(autoCapsFlags);
        }
    }

    /** Follows the field's caps mode unless shift was set by hand. */
    public void onUpdateShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        // Manual and locked shift ignore caps mode updates, and nothing changes on symbols.
        if (mPage == ALPHABET && (mShift == UNSHIFTED || mShift == AUTOMATIC)) {
            updateAlphabetShiftState(autoCapsFlags);
        }
    }

    /**
     * After a key's input reached the field: a letter ends a manual or automatic shift, and any
     * other text or delete lets the field's caps mode decide again.
     */
    public void onEvent(final Event event, final int autoCapsFlags, final int recapitalizeMode) {
        final int code = event.mKeyCode;
        // Keys that change the keyboard themselves, and a lock, leave the shift alone.
        if (mPage != ALPHABET || mShift == LOCKED || code == Constants.CODE_SHIFT
                || code == Constants.CODE_SWITCH_ALPHA_SYMBOL
                || code == Constants.CODE_LANGUAGE_SWITCH) {
            return;
        }
        // A manual shift lasts until a letter. Without a manual shift, any key lets the caps mode
        // decide.
        if (mShift != MANUAL || isLetter(code)) {
            updateAlphabetShiftState(autoCapsFlags);
        }
    }

    /** Letters and the Tamil vowel signs and pulli (combining marks). */
    private static boolean isLetter(final int code) {
        final int type = Character.getType(code);
        // Tamil vowel signs and pulli are combining marks, not letters, yet they still end a
        // one-shot shift.
        return Character.isLetter(code) || type == Character.NON_SPACING_MARK
                || type == Character.COMBINING_SPACING_MARK;
    }

    private void updateAlphabetShiftState(final int autoCapsFlags) {
        final int shift = autoCapsFlags != 0 ? AUTOMATIC : UNSHIFTED;
        // No switch when the shift is unchanged, so the keyboard is not set again.
        if (shift != mShift) {
            setAlphabet(shift);
        }
    }

    private void setAlphabet(final int shift) {
        mPage = ALPHABET;
        // setSymbols leaves mShift alone, so this is the letters' shift to come back to.
        mShift = shift;
        switch (shift) {
            case MANUAL: mSwitchActions.setAlphabetManualShiftedKeyboard(); break;
            case AUTOMATIC: mSwitchActions.setAlphabetAutomaticShiftedKeyboard(); break;
            case LOCKED: mSwitchActions.setAlphabetShiftLockedKeyboard(); break;
            default: mSwitchActions.setAlphabetKeyboard(); break;
        }
    }

    private void setSymbols(final boolean shifted) {
        mPage = shifted ? SYMBOLS_SHIFTED : SYMBOLS;
        if (shifted) {
            mSwitchActions.setSymbolsShiftedKeyboard();
        } else {
            mSwitchActions.setSymbolsKeyboard();
        }
    }
}
