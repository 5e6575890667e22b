/*
 * Drives the shift and symbol state machine directly, with no view or service, through a fake
 * SwitchActions. Each tap feeds press, event and release with the caps mode that the field would
 * report after the key. The fake records the last page requested as a number from 0 to 6, and it
 * lets a test end the double-tap window by clearing timer.
 */
package com.dorvavex.voicekeyboard.keyboard.internal;

import static org.junit.Assert.assertEquals;

import com.dorvavex.voicekeyboard.event.Event;
import com.dorvavex.voicekeyboard.latin.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardStateTest {
    /**
     * Passed as the autoCaps argument wherever the field asks for capitals; 0 means it does not.
     */
    private static final int CAPS = 0x2000;

    /** Records the element last shown; the double-tap timer runs until cancelled or expired. */
    private static final class Actions implements KeyboardState.SwitchActions {
        /**
         * Stays -1 until the state first asks for a page.
         */
        int shown = -1;
        boolean timer;

        public void setAlphabetKeyboard() { shown = 0; }
        public void setAlphabetManualShiftedKeyboard() { shown = 1; }
        public void setAlphabetAutomaticShiftedKeyboard() { shown = 2; }
        public void setAlphabetShiftLockedKeyboard() { shown = 3; }
        public void setAlphabetShiftLockShiftedKeyboard() { shown = 4; }
        public void setSymbolsKeyboard() { shown = 5; }
        public void setSymbolsShiftedKeyboard() { shown = 6; }
        /**
         * Ignored: the tests push the caps mode through tap's argument and onUpdateShiftState
         * instead.
         */
        public void requestUpdatingShiftState(int autoCaps, int recap) { }
        public void startDoubleTapShiftKeyTimer() { timer = true; }
        public void cancelDoubleTapShiftKeyTimer() { timer = false; }
        public boolean isInDoubleTapShiftKeyTimeout() { return timer; }
    }

    private final Actions actions = new Actions();
    private final KeyboardState state = new KeyboardState(actions);

    @Before
    public void load() {
        // Each test starts from the plain alphabet page, 0, with no caps.
        state.onLoadKeyboard(0, -1);
    }

    /** Taps a key as LatinIME reports it: press, the text reaching the field, release. */
    private void tap(int code, int capsAfter) {
        // The order press, event, release matches what LatinIME reports, and the same caps mode
        // goes to all three calls.
        state.onPressKey(code, true, capsAfter, -1);
        state.onEvent(new Event(code), capsAfter, -1);
        state.onReleaseKey(code, false, capsAfter, -1);
    }

    @Test
    public void shiftTapShiftsOneLetterOnly() {
        // Shift gives the manual shift page, 1; a space keeps it, and a letter returns to 0.
        tap(Constants.CODE_SHIFT, 0);
        assertEquals(1, actions.shown);
        tap(' ', 0);
        assertEquals("a space keeps the manual shift", 1, actions.shown);
        tap('a', 0);
        assertEquals(0, actions.shown);
        tap(Constants.CODE_SHIFT, 0);
        tap('ா', 0);
        assertEquals("a Tamil vowel sign ends the shift too", 0, actions.shown);
    }

    @Test
    public void doubleTapLocksAndTapUnlocks() {
        // The first shift starts the timer and the second comes while it is still running, so the
        // pair locks the page, 3.
        tap(Constants.CODE_SHIFT, 0);
        tap(Constants.CODE_SHIFT, 0);
        assertEquals(3, actions.shown);
        tap('a', 0);
        tap('b', 0);
        assertEquals("letters keep the lock", 3, actions.shown);
        // While locked, a single shift tap unlocks straight to 0.
        tap(Constants.CODE_SHIFT, 0);
        assertEquals(0, actions.shown);
        tap(Constants.CODE_SHIFT, 0);
        // Clearing timer stands for the double-tap window running out, so the next tap counts as a
        // new single tap.
        actions.timer = false;
        tap(Constants.CODE_SHIFT, 0);
        assertEquals("a second tap after the timeout unshifts", 0, actions.shown);
        actions.timer = false;
        // Shift, then 'a', then shift leaves manual shift, 1, rather than the lock, 3.
        tap(Constants.CODE_SHIFT, 0);
        tap('a', 0);
        tap(Constants.CODE_SHIFT, 0);
        assertEquals("another key between taps is no double tap", 1, actions.shown);
    }

    @Test
    public void autoCapsFollowsTheField() {
        // With caps requested, loading shows automatic shift, 2; a letter drops it to 0, and a
        // space after the period that reports CAPS brings 2 back.
        state.onLoadKeyboard(CAPS, -1);
        assertEquals(2, actions.shown);
        tap('h', 0);
        assertEquals(0, actions.shown);
        tap('.', 0);
        tap(' ', CAPS);
        assertEquals(2, actions.shown);
        // Shift cancels the automatic shift, but the field's next update applies it again.
        tap(Constants.CODE_SHIFT, CAPS);
        assertEquals("shift turns automatic shift off", 0, actions.shown);
        state.onUpdateShiftState(CAPS, -1);
        assertEquals(2, actions.shown);
    }

    @Test
    public void symbolPagesAndBack() {
        // From the locked letters: symbols gives 5, shift gives 6, a digit keeps 6, shift returns
        // to 5, and leaving the symbols restores the lock, 3.
        tap(Constants.CODE_SHIFT, 0);
        tap(Constants.CODE_SHIFT, 0);
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL, 0);
        assertEquals(5, actions.shown);
        tap(Constants.CODE_SHIFT, 0);
        assertEquals(6, actions.shown);
        tap('1', 0);
        assertEquals(6, actions.shown);
        tap(Constants.CODE_SHIFT, 0);
        assertEquals(5, actions.shown);
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL, 0);
        assertEquals("the shift lock comes back with the letters", 3, actions.shown);
    }

    @Test
    public void loadRestoresTheSavedPageOnce() {
        // The state is saved on shifted symbols, 6, and reset to letters, 0. The next load
        // restores 6, and a load after that follows only the caps mode, giving 2.
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL, 0);
        tap(Constants.CODE_SHIFT, 0);
        state.onSaveKeyboardState();
        state.onResetKeyboardStateToAlphabet(0, -1);
        assertEquals(0, actions.shown);
        state.onLoadKeyboard(0, -1);
        assertEquals(6, actions.shown);
        state.onLoadKeyboard(CAPS, -1);
        assertEquals(2, actions.shown);
    }
}
