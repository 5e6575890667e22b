package com.dorvavex.voicekeyboard.keyboard;

import android.content.Context;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.utils.PREF;

/**
 * A keyboard look: the theme style the input view is inflated with (res/values/keyboard_themes.xml)
 * and the thumbnail the theme picker shows. Themes are equal when their ids are.
 */
public final class KeyboardTheme {
    /**
     * Ids must be unique, since lookup, equals and hashCode all go by id alone.
     */
    public static final KeyboardTheme[] KEYBOARD_THEMES = {
            new KeyboardTheme(0, "Dark", R.style.KeyboardTheme_Dark, R.drawable.theme_thumb_dark),
            new KeyboardTheme(1, "Light", R.style.KeyboardTheme_Light, R.drawable.theme_thumb_light),
    };

    public final int mThemeId;
    public final String mThemeName;
    public final int mStyleId;
    public final int mThumbnail;

    private KeyboardTheme(final int themeId, final String themeName, final int styleId,
                          final int thumbnail) {
        mThemeId = themeId;
        mThemeName = themeName;
        mStyleId = styleId;
        mThumbnail = thumbnail;
    }

    /** The theme whose id is stored as the selected theme, else the first. */
    public static KeyboardTheme getKeyboardTheme(final Context context) {
        final int id = PREF.GetSelectedThemeKey(context);
        for (KeyboardTheme theme : KEYBOARD_THEMES) {
            if (theme.mThemeId == id) return theme;
        }
        // A stored id that matches no theme falls back to Dark.
        return KEYBOARD_THEMES[0];
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof KeyboardTheme && ((KeyboardTheme) o).mThemeId == mThemeId;
    }

    @Override
    public int hashCode() {
        // The id, so equal themes hash alike.
        return mThemeId;
    }
}
