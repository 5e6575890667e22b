package com.dorvavex.voicekeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.dorvavex.voicekeyboard.model.AdvertHandler;
import com.dorvavex.voicekeyboard.model.Font;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class PREF {

    private static final String PREFERENCES = "com.dorvavex.arabic.voice.keybaord.pref";

    public static float SOUND_AMOUNT_DEFAULT = 1.0f;
    public static int VIBRATION_AMOUNT_DEFAULT = 10;
    public static boolean SUGGESTION_ENABLE_DEFAULT = true;

    /**
     * Stores the font by name, which GetCurrentFont later matches against the asset list.
     */
    public static void SetCurrentFont(Context context, Font font) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString("selectedFont", font.getFontName());
        editor.commit();
    }

    /**
     * Index 0 is always the "Default" entry, followed by one entry per file under assets/fonts.
     * The display name is the text before the first '-', so "Roboto-Bold.ttf" gives "Roboto". If
     * listing fails, only the default entry is returned.
     */
    private static ArrayList<Font> GetFontList(Context context) {

        ArrayList<Font> fontArrayList = new ArrayList<>();
        fontArrayList.add(new Font("Default", "Default", "Hello World"));

        try {
            String files[] = context.getAssets().list("fonts");

            for (String file : files) {
                fontArrayList.add(new Font("fonts/" + file, file.split("-")[0], "Hello World"));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fontArrayList;
    }

    /**
     * On first use nothing is stored, so the default font is saved and returned. If the stored
     * name no longer matches any asset, for example after a font file is removed, this returns
     * null.
     */
    public static Font GetCurrentFont(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String fontName = pref.getString("selectedFont", null);
        ArrayList<Font> fontArrayList = GetFontList(context);
        Font font = null;

        if (fontName == null) {
            font = fontArrayList.get(0);
            SetCurrentFont(context, font);
        }

        for (Font f : fontArrayList) {
            if (f.getFontName().equals(fontName)) {
                font = f;
                break;
            }
        }


        return font;
    }

    public static String GetCurrentFontName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String fontName = pref.getString("selectedFont", null);


        return fontName;
    }


    /**
     * Reads a separate "selectedFontIndex" key into the raw asset list, which has no "Default"
     * entry, so index 0 here means the first font file. Any failure, including an index out of
     * range, falls back to Typeface.DEFAULT.
     */
    public static Typeface GetCurrentTypeFace(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            int fontIndex = pref.getInt("selectedFontIndex", -1);

            if (fontIndex != -1) {
                String fontPath = "fonts/" + context.getAssets().list("fonts")[fontIndex];
                return Typeface.createFromAsset(context.getAssets(), fontPath);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return Typeface.DEFAULT;
    }

    public static void SetVibrationValue(Context context, int vibrationAmount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putInt("vibration_amount_key", vibrationAmount);
        editor.commit();
    }

    public static int GetVibrationValue(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return pref.getInt("vibration_amount_key", VIBRATION_AMOUNT_DEFAULT);
    }

    public static void SetSoundValue(Context context, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putFloat("sound_amount_key", value);
        editor.commit();
    }

    public static float GetSoundValue(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return pref.getFloat("sound_amount_key", SOUND_AMOUNT_DEFAULT);
    }

    public static void SetSelectedTheme(Context context, String theme) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString("theme", theme);
        editor.commit();
    }

    public static void SetSelectedThemeKey(Context context, int themeKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putInt("theme_key", themeKey);
        editor.commit();
    }

    public static int GetSelectedThemeKey(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return pref.getInt("theme_key", 0);
    }

    public static void SetSuggestionEnable(Context context, boolean isEnbaled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean("suggstions_key", isEnbaled);
        editor.commit();
    }

    public static boolean IsSuggestionEnable(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return pref.getBoolean("suggstions_key", SUGGESTION_ENABLE_DEFAULT);
    }


    /**
     * True only when the stored check time falls on the same calendar year and day-of-year as now,
     * in the device's default time zone.
     */
    public static boolean isAdvertStatusCheckedToday(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        long lastAdvertCheckTimeMilli = pref.getLong("advert_status", -1);

        if (lastAdvertCheckTimeMilli == -1)
            return false;

        Calendar lastAdvertCheckTime = Calendar.getInstance();
        lastAdvertCheckTime.setTimeInMillis(lastAdvertCheckTimeMilli);

        Calendar currentTime = Calendar.getInstance();

        return currentTime.get(Calendar.YEAR) == lastAdvertCheckTime.get(Calendar.YEAR)
                && currentTime.get(Calendar.DAY_OF_YEAR) == lastAdvertCheckTime.get(Calendar.DAY_OF_YEAR);
    }

    public static void updateAdvertStatusCheckedTime(Context context, long currentTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putLong("advert_status", currentTime);
        editor.commit();
    }

    public static void setAdvertInfo(Context context, AdvertHandler advertInfo) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(advertInfo);
        editor.putString("advertHandler", json);
        editor.commit();
    }

    /**
     * Returns null if nothing has been saved yet.
     */
    public static AdvertHandler getAdvertInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = pref.getString("advertHandler", null);

        if (json == null)
            return null;

        Gson gson = new Gson();
        AdvertHandler advert = gson.fromJson(json, AdvertHandler.class);
        return advert;
    }

    public static void SetLastBannerClickTime(Context context, long currentTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putLong("last_banner_click_time", currentTime);
        editor.commit();
    }

    /**
     * Returns true when the minutes part of the time since the last banner click is under 5. Whole
     * days and hours are removed first, so a click 1 h 3 min ago also gives m = 3 and returns
     * true; it is not a plain five-minute window.
     */
    public static boolean ShouldForceShowPromotionBanner(Context context) {

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        long lastBannerClickTime = pref.getLong("last_banner_click_time", -1);

        if (lastBannerClickTime == -1)
            return false;

        long current = System.currentTimeMillis();

        long diff = current - lastBannerClickTime;

        // Minutes part of the elapsed time, after whole days and hours are taken off
        int days = (int) (diff / (1000 * 60 * 60 * 24));
        // The constants are int math; 86,400,000 ms per day fits in an int, and days * that
        // product is an int multiply before it widens to long, so it overflows once days reaches
        // 25.
        diff -= days * (1000 * 60 * 60 * 24);
        int h = (int) (diff / (1000 * 60 * 60));
        diff -= h * (1000 * 60 * 60);
        int m = (int) diff / (1000 * 60);

        return m < 5;
    }

}
