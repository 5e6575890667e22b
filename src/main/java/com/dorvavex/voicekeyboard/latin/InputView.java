package com.dorvavex.voicekeyboard.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of the keyboard's window (layout input_view): the ad strip, the suggestion or voice
 * strip and the keyboard frame.
 */
public final class InputView extends FrameLayout {
    public InputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
