/*
 * Opens the input method through ImeHarness and taps its emoji button, then checks the popup's
 * size against the keyboard view, typing and deleting through the popup's views, and closing by a
 * second tap or by hiding the window.
 */
package com.dorvavex.voicekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiPopupJobTest {

    /** Emoji button opens the popup over the keys; it types, deletes whole emoji, and closes. */
    @Test
    public void emojiPopupTypesAndDeletesAndCloses() {
        ImeHarness h = ImeHarness.open();
        View emojiButton = h.inputView.findViewById(R.id.btn_emoji);
        emojiButton.performClick();
        ImeHarness.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View keys = h.keyboardView();
        // The popup leaves out the banner strip: its height must equal the keyboard view's height
        // minus banner_height, with the cast dropping the fraction of the dimension.
        int banner = (int) keys.getResources().getDimension(R.dimen.banner_height);
        assertEquals(keys.getWidth(), popup.getWidth());
        assertEquals(keys.getHeight() - banner, popup.getHeight());

        View content = popup.getContentView();
        click(content, "😂", View.FIND_VIEWS_WITH_TEXT);
        click(content, "😍", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("😂😍", h.text());
        // Each of these emoji is two UTF-16 chars, so a single Backspace that leaves "😂" shows the
        // whole emoji was removed.
        click(content, "Backspace", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals("😂", h.text());

        emojiButton.performClick();
        assertFalse(popup.isShowing());
        emojiButton.performClick();
        assertTrue(popup.isShowing());
        // Hiding the input window also closes an open popup.
        h.ime.onWindowHidden();
        assertFalse(popup.isShowing());
    }

    private static void click(View content, String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, text, flags);
        // Exactly one match is required, so text that appears twice fails here rather than tapping
        // an arbitrary view.
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        ImeHarness.idle();
    }
}
