package com.dorvavex.voicekeyboard.latin;

import android.content.Context;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputMethodSubtype;

import com.dorvavex.voicekeyboard.keyboard.KeyboardSwitcher;

import java.util.Locale;

/**
 * Keeps the keyboard's current subtype: the locale KeyboardSwitcher chose and the layout that
 * goes with it, carried in the subtype's extra value "KeyboardLayoutSet=NAME".
 */
public final class RichInputMethodManager {
    public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";

    private static final RichInputMethodManager sInstance = new RichInputMethodManager();

    private Context mContext;
    private Locale mCurrentLocale = Locale.US;
    private InputMethodSubtype mCurrentSubtype;

    private RichInputMethodManager() {}

    public static RichInputMethodManager getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mContext = context.getApplicationContext();
        sInstance.refreshSubtypeCaches(sInstance.mCurrentLocale);
    }

    /** Makes the given locale the current one: English gets the English layout, others Tamil. */
    public void refreshSubtypeCaches(final Locale locale) {
        final String layout;
        if (locale.getLanguage().equals("en")) {
            layout = KeyboardSwitcher.subTypeEnglish;
        } else {
            final Integer index = KeyboardSwitcher.localSubtypeIndex.get(locale.getCountry());
            layout = KeyboardSwitcher.subTypeOthers[index == null ? 0 : index];
        }
        mCurrentLocale = locale;
        mCurrentSubtype = new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale.toString())
                .setSubtypeMode("keyboard")
                .setSubtypeExtraValue(KEYBOARD_LAYOUT_SET + "=" + layout)
                .build();
    }

    public InputMethodSubtype getCurrentSubtype() {
        return mCurrentSubtype;
    }

    public Locale getCurrentSubtypeLocale() {
        return mCurrentLocale;
    }

    /** Voice input, the keyboard's shortcut, needs a speech recogniser on the device. */
    public boolean isShortcutImeReady() {
        return SpeechRecognizer.isRecognitionAvailable(mContext);
    }
}
