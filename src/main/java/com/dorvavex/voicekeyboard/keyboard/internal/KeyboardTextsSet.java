package com.dorvavex.voicekeyboard.keyboard.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorvavex.voicekeyboard.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * The texts of one keyboard language that layouts name as "!text/NAME": the key back to the
 * letters, the language switch key and the language name shown on the space bar.
 */
public final class KeyboardTextsSet {
    private final HashMap<String, String> mTexts = new HashMap<>();

    public void setLocale(final Locale locale, final Context context) {
        final Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        final Resources res = context.createConfigurationContext(config).getResources();
        mTexts.clear();
        mTexts.put("keylabel_to_alpha", res.getString(R.string.keylabel_to_alpha));
        mTexts.put("keylabel_language_switch", res.getString(R.string.keylabel_language_switch));
        // English is named alone; Tamil also names its country, as several Tamil locales exist.
        final String language = locale.getDisplayLanguage(locale);
        mTexts.put("language_name", locale.getLanguage().equals("en") ? language
                : language + " (" + locale.getDisplayCountry(locale) + ")");
    }

    public String getText(final String name) {
        return mTexts.get(name);
    }
}
