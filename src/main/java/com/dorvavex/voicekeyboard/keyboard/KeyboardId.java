package com.dorvavex.voicekeyboard.keyboard;

import java.util.Locale;

/**
 * Names one keyboard of a layout set: the subtype's layout name (KeyboardSwitcher.subTypeEnglish
 * or a subTypeOthers entry), the element (0 alphabet .. 6 symbols shifted) and its language.
 */
public final class KeyboardId {
    public final String mSubtypeName;
    public final int mElementId;
    public final Locale mLocale;

    public KeyboardId(final String subtypeName, final int elementId, final Locale locale) {
        mSubtypeName = subtypeName;
        mElementId = elementId;
        mLocale = locale;
    }

    @Override
    public String toString() {
        // This string begins KeyboardLayoutSet's cache key. Changing its format changes which
        // keyboards share a cache entry.
        return mSubtypeName + "/" + mElementId + "/" + mLocale;
    }
}
