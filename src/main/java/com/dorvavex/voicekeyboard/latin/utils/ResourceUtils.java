package com.dorvavex.voicekeyboard.latin.utils;

import android.content.res.Resources;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.latin.settings.SettingsValues;

/**
 * The keyboard's size on this screen.
 */
public final class ResourceUtils {
    private ResourceUtils() {}

    public static int getDefaultKeyboardWidth(final Resources res) {
        // This is the current width in pixels, so it changes with rotation.
        return res.getDisplayMetrics().widthPixels;
    }

    /** The default height for this screen times the height fraction of the settings. */
    public static int getKeyboardHeight(final Resources res, final SettingsValues settingsValues) {
        final int defaultHeight = res.getDimensionPixelSize(R.dimen.config_default_keyboard_height);
        // The cast drops the fraction: a 250 px default at 0.95 gives 237.5, drawn as 237.
        return (int) (defaultHeight * settingsValues.mKeyboardHeightScale);
    }
}
