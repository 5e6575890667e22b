/*
 * Builds and caches the Keyboard pages for one subtype. Builder gathers the field, subtype, row
 * options and size into a Params. build hands that Params to a new set, whose KeyboardTextsSet is
 * set to the chosen locale. getKeyboard picks the element's XML layout from ENGLISH or TAMIL and
 * constructs the Keyboard. It then marks the page shifted or not, labels the enter key and stores
 * the page in the static cache. The cache key is made of every Params value that changes the
 * result, and the cache is emptied on theme change, on system locale change or when a caller asks
 * for a reset.
 */
package com.dorvavex.voicekeyboard.keyboard;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.keyboard.internal.KeyboardTextsSet;
import com.dorvavex.voicekeyboard.latin.RichInputMethodManager;

import java.util.HashMap;
import java.util.Locale;

/**
 * The seven keyboards (elements) of one subtype's layout for one field and geometry: 0 alphabet,
 * 1 manual shifted, 2 automatic shifted, 3 shift locked, 4 shift-lock shifted, 5 symbols,
 * 6 symbols shifted. Built keyboards are kept in a cache shared by all sets.
 */
public final class KeyboardLayoutSet {
    /**
     * Both arrays are indexed by element id 0..6. English uses the same qwerty XML for all five
     * letter elements; only setShifted tells them apart.
     */
    private static final int[] ENGLISH = {R.xml.kbd_qwerty, R.xml.kbd_qwerty, R.xml.kbd_qwerty,
            R.xml.kbd_qwerty, R.xml.kbd_qwerty, R.xml.kbd_symbols, R.xml.kbd_symbols_shift};
    // Tamil has no letter case: automatic shift (2) keeps the letters page unshifted.
    private static final int[] TAMIL = {R.xml.kbd_tamil, R.xml.kbd_tamil_shift, R.xml.kbd_tamil,
            R.xml.kbd_tamil_shift, R.xml.kbd_tamil_shift,
            R.xml.kbd_symbols, R.xml.kbd_symbols_shift};

    /**
     * Static, so keyboards built by one set are reused by any later set whose cache key matches.
     */
    private static final HashMap<String, Keyboard> sKeyboardCache = new HashMap<>();

    private final Context mContext;
    private final Params mParams;
    private final KeyboardTextsSet mTexts = new KeyboardTextsSet();

    /** Thrown when a keyboard of the set cannot be loaded. */
    public static final class KeyboardLayoutSetException extends RuntimeException {
        public final KeyboardId mKeyboardId;

        public KeyboardLayoutSetException(final Throwable cause, final KeyboardId keyboardId) {
            super(cause);
            mKeyboardId = keyboardId;
        }
    }

    private static final class Params {
        EditorInfo mEditorInfo;
        /**
         * Defaults that hold when setSubtype is never called: the English layout with the US
         * locale.
         */
        String mSubtypeName = KeyboardSwitcher.subTypeEnglish;
        Locale mLocale = Locale.US;
        boolean mShowSpecialChars;
        boolean mShowNumberRow;
        boolean mLanguageSwitchKeyEnabled;
        int mWidth;
        int mHeight;
    }

    /**
     * Private, so Builder.build is the only way to create a set.
     */
    private KeyboardLayoutSet(final Context context, final Params params) {
        mContext = context;
        mParams = params;
        // The texts are loaded once for this locale; the Keyboard constructor resolves "!text/"
        // labels from them. The locale is part of the cache key, so a keyboard built with another
        // language's texts is not reused.
        mTexts.setLocale(params.mLocale, context);
    }

    public static void onKeyboardThemeChanged() {
        sKeyboardCache.clear();
    }

    public static void onSystemLocaleChanged() {
        sKeyboardCache.clear();
    }

    public boolean isSpecialCharShown() {
        return mParams.mShowSpecialChars;
    }

    public boolean isNumberRowShown() {
        return mParams.mShowNumberRow;
    }

    /** The keyboard of an element; reset drops the cached keyboards first. */
    public Keyboard getKeyboard(final int elementId, final boolean reset) {
        // A reset empties the whole shared cache, not only this set's keyboards.
        if (reset) sKeyboardCache.clear();
        final Params p = mParams;
        final KeyboardId id = new KeyboardId(p.mSubtypeName, elementId, p.mLocale);
        // The three booleans are joined with no separator, which stays unambiguous because they
        // always come in the same order. For example, element 5 with US locale, size 1080x600,
        // number row on, special row off, language key on and imeOptions 6 gives
        // "<subtype>/5/en_US/1080x600/truefalsetrue/6".
        final String cacheKey = id + "/" + p.mWidth + "x" + p.mHeight + "/" + p.mShowNumberRow
                + p.mShowSpecialChars + p.mLanguageSwitchKeyEnabled + "/" + p.mEditorInfo.imeOptions;
        Keyboard keyboard = sKeyboardCache.get(cacheKey);
        if (keyboard == null) {
            // A subtype counts as Tamil when its name equals an entry of subTypeOthers.
            final int[] layouts = isTamil(p.mSubtypeName) ? TAMIL : ENGLISH;
            try {
                // Inside the try, so an element id outside 0..6 also ends up wrapped below.
                keyboard = new Keyboard(mContext, layouts[elementId], id, p.mWidth, p.mHeight,
                        p.mShowNumberRow, p.mShowSpecialChars, p.mLanguageSwitchKeyEnabled, mTexts);
            } catch (RuntimeException e) {
                // The id tells the caller which keyboard failed; nothing is cached for it.
                throw new KeyboardLayoutSetException(e, id);
            }
            // Elements 1..4 are shifted unless their XML is kbd_tamil: for Tamil, element 2 stays
            // unshifted while 1, 3 and 4 are shifted. Elements 0, 5 and 6 never are.
            // MainKeyboardView reads this flag to upper-case one-character labels and to light the
            // shift key.
            keyboard.setShifted(elementId >= 1 && elementId <= 4
                    && layouts[elementId] != R.xml.kbd_tamil);
            // The enter label is set before caching; imeOptions is part of the key, so each action
            // gets its own cached keyboard.
            keyboard.setImeOptions(mContext.getResources(), p.mEditorInfo.imeOptions);
            sKeyboardCache.put(cacheKey, keyboard);
        }
        return keyboard;
    }

    /**
     * Linear scan by equals; a name matching no entry means English.
     */
    private static boolean isTamil(final String subtypeName) {
        for (String other : KeyboardSwitcher.subTypeOthers) {
            if (other.equals(subtypeName)) return true;
        }
        return false;
    }

    /** Collects a layout set's settings. */
    public static final class Builder {
        private final Context mContext;
        private final Params mParams = new Params();

        public Builder(final Context context, final EditorInfo editorInfo) {
            mContext = context;
            mParams.mEditorInfo = editorInfo;
        }

        public Builder setShowSpecialChars(final boolean show) {
            mParams.mShowSpecialChars = show;
            return this;
        }

        public Builder setShowNumberRow(final boolean show) {
            mParams.mShowNumberRow = show;
            return this;
        }

        public Builder setKeyboardGeometry(final int width, final int height) {
            mParams.mWidth = width;
            mParams.mHeight = height;
            return this;
        }

        /** Takes the layout name from the subtype's "KeyboardLayoutSet" extra value. */
        public Builder setSubtype(final InputMethodSubtype subtype) {
            // A subtype without the extra value falls back to the English layout.
            final String name = subtype.getExtraValueOf(RichInputMethodManager.KEYBOARD_LAYOUT_SET);
            mParams.mSubtypeName = name != null ? name : KeyboardSwitcher.subTypeEnglish;
            final Locale selected = KeyboardSwitcher.LOCAL_SELECTED;
            if (isTamil(mParams.mSubtypeName)) {
                // A Tamil layout takes the selected locale unless it is unset or English, in which
                // case it uses localeOthers[0]. For example, a selected "en" gives
                // localeOthers[0].
                mParams.mLocale = selected != null && !selected.getLanguage().equals("en")
                        ? selected : KeyboardSwitcher.localeOthers[0];
            } else {
                // Non-Tamil layouts always use US, whatever locale is selected.
                mParams.mLocale = Locale.US;
            }
            return this;
        }

        public Builder setLanguageSwitchKeyEnabled(final boolean enabled) {
            mParams.mLanguageSwitchKeyEnabled = enabled;
            return this;
        }

        public KeyboardLayoutSet build() {
            // The Params object itself is handed over, so Builder setters called after build also
            // change the built set.
            return new KeyboardLayoutSet(mContext, mParams);
        }
    }
}
