package com.dorvavex.voicekeyboard;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Depth transform for the emoji pages: a page fades and shrinks as it slides away from the
 * centre and is hidden once it is a whole page off.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.abs(position);
        // Pages a whole width or more away are only faded out. Their scale stays as last set.
        if (offset >= 1f) {
            page.setAlpha(0f);
            return;
        }
        // Example: offset 0.5 gives scale 1 - 0.2 * 0.5 = 0.9 and alpha 0.5. Near offset 1, scale
        // approaches MIN_SCALE.
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setAlpha(1f - offset);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
