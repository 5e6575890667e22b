/*
 * Reads and writes the app's settings in one private SharedPreferences file: the chosen font,
 * vibration and sound amounts, theme key, suggestion switch and promotion data. Each setter opens
 * an editor and commits synchronously, and each getter returns a fixed default when its key is
 * absent. The times of the last advert check and the last impression report are stored as epoch
 * milliseconds and compared by calendar day. The advert is kept as Gson JSON, and a per-app
 * impression count builds up until updateShowRateSentTime clears it.
 */
package com.dorvavex.voicekeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.format.DateUtils;

import com.app.media.moneitizing.model.Advertisement;
import com.app.media.moneitizing.model.AppData;
import com.dorvavex.voicekeyboard.model.Font;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PREF {

    private static final String PREFERENCES = "com.dorvavex.arabic.voice.keybaord.pref";

    /**
     * Fallbacks returned by GetSoundValue, GetVibrationValue and IsSuggestionEnable when nothing
     * is stored; they are not final, so changing one moves the default for every later read.
     */
    public static float SOUND_AMOUNT_DEFAULT = 1.0f;
    public static int VIBRATION_AMOUNT_DEFAULT = 10;
    public static boolean SUGGESTION_ENABLE_DEFAULT = true;

    /**
     * Stores the font by its getFontName value; GetCurrentFont later finds it by that same name in
     * a freshly built list.
     */
    public static void SetCurrentFont(Context context, Font font) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString("selectedFont", font.getFontName());
        // commit writes before returning, so a read straight after this call sees the new value.
        editor.commit();
    }

    /**
     * Built fresh on each call: a fixed Default entry at index 0, then one entry for each file in
     * the assets fonts folder.
     */
    private static ArrayList<Font> GetFontList(Context context) {

        ArrayList<Font> fontArrayList = new ArrayList<>();
        fontArrayList.add(new Font("Default", "Default", "Hello World"));

        try {
            String files[] = context.getAssets().list("fonts");

            for (String file : files) {
                // For a file named Foo-Bold.ttf this passes fonts/Foo-Bold.ttf and Foo, the part
                // before the first hyphen; a name without a hyphen is passed whole.
                fontArrayList.add(new Font("fonts/" + file, file.split("-")[0], "Hello World"));
            }

        } catch (IOException e) {
            // If listing fails, the caller still gets the Default entry on its own.
            e.printStackTrace();
        }

        return fontArrayList;
    }

    public static Font GetCurrentFont(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String fontName = pref.getString("selectedFont", null);
        ArrayList<Font> fontArrayList = GetFontList(context);
        Font font = null;

        // With nothing stored, the Default entry is chosen and saved, so later reads find a name.
        if (fontName == null) {
            font = fontArrayList.get(0);
            SetCurrentFont(context, font);
        }

        // On the first-run path fontName is still null and String.equals(null) is false, so the
        // Default entry stays; a stored name that matches no entry leaves font null.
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
        return pref.getString("selectedFont", null);
    }


    /**
     * Works from a stored index into the assets fonts listing, not from the font name; -1, the
     * value when the key is absent, gives Typeface.DEFAULT.
     */
    public static Typeface GetCurrentTypeFace(Context context) {
        try {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            int fontIndex = pref.getInt("selectedFontIndex", -1);

            if (fontIndex != -1) {
                // An index past the end of the listing, or an asset that cannot be loaded, throws
                // and is caught below, so the result falls back to Typeface.DEFAULT.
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
        // 0 is returned when no theme key was stored.
        return pref.getInt("theme_key", 0);
    }

    public static void SetSuggestionEnable(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean("suggstions_key", isEnabled);
        editor.commit();
    }

    public static boolean IsSuggestionEnable(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return pref.getBoolean("suggstions_key", SUGGESTION_ENABLE_DEFAULT);
    }


    public static boolean isAdvertStatusCheckedToday(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        long lastAdvertCheckTimeMilli = pref.getLong("advert_status", -1);

        // -1 marks a time never stored, so the very first check reports false.
        if (lastAdvertCheckTimeMilli == -1)
            return false;

        Calendar lastAdvertCheckTime = Calendar.getInstance();
        lastAdvertCheckTime.setTimeInMillis(lastAdvertCheckTimeMilli);

        Calendar currentTime = Calendar.getInstance();

        // Same calendar day in the device's default time zone: a check at 23:50 and a call at
        // 00:10 the next day give false, while 00:05 and 23:55 of one day give true. Both fields
        // are compared because DAY_OF_YEAR repeats every year.
        return currentTime.get(Calendar.YEAR) == lastAdvertCheckTime.get(Calendar.YEAR)
                && currentTime.get(Calendar.DAY_OF_YEAR) == lastAdvertCheckTime.get(Calendar.DAY_OF_YEAR);
    }

    public static void updateAdvertStatusCheckedTime(Context context, long currentTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putLong("advert_status", currentTime);
        editor.commit();
    }

    public static void setAdvertInfo(Context context, Advertisement advertInfo) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        // Serialised to JSON with Gson, replacing any earlier advert; getAdvertInfo parses it back
        // into an Advertisement.
        editor.putString("advertHandler", new Gson().toJson(advertInfo));
        editor.commit();
    }

    public static Advertisement getAdvertInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = pref.getString("advertHandler", null);

        if (json == null)
            return null;

        return new Gson().fromJson(json, Advertisement.class);
    }

    public static void SetLastBannerClickTime(Context context, long currentTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putLong("last_banner_click_time", currentTime);
        editor.commit();
    }

    public static boolean ShouldForceShowPromotionBanner(Context context) {

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        long lastBannerClickTime = pref.getLong("last_banner_click_time", -1);

        // With no click stored the answer is false.
        if (lastBannerClickTime == -1)
            return false;

        long current = System.currentTimeMillis();

        long diff = current - lastBannerClickTime;

        // Minutes part of the elapsed time, after whole days and hours are taken off
        int days = (int) (diff / DateUtils.DAY_IN_MILLIS);
        // The day length is a long, so days * DAY_IN_MILLIS is a long multiply and does not
        // overflow from 25 days on.
        diff -= days * DateUtils.DAY_IN_MILLIS;
        int h = (int) (diff / DateUtils.HOUR_IN_MILLIS);
        diff -= h * DateUtils.HOUR_IN_MILLIS;
        int m = (int) (diff / DateUtils.MINUTE_IN_MILLIS);

        // For example, 1 day 2 h 3 min after the click gives m = 3 and true, while 47 min gives
        // false; the test holds in the first five minutes of every hour after the click.
        return m < 5;
    }

    /**
     * The promoted apps of the stored advert are shown in turn: each call returns the next one and
     * moves the stored position on, wrapping after the last. Returns null when no advert with apps
     * is stored.
     */
    public static AppData nextPromotionAdd(Context context) {
        Advertisement advert = getAdvertInfo(context);

        if (advert == null || advert.getApps() == null || advert.getApps().isEmpty())
            return null;

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        List<AppData> apps = advert.getApps();
        // The stored counter grows by one each call and is reduced modulo the current list size
        // when read, so it stays in range even if the list changes length. With 3 apps and 5
        // stored, index is 2, 6 is stored and apps.get(2) is returned; the next call gives 6 % 3 =
        // 0.
        int index = pref.getInt("promotion_index", 0) % apps.size();
        pref.edit().putInt("promotion_index", index + 1).commit();
        return apps.get(index);
    }

    /**
     * Stores the last promotion click: which advert, which promoted app (its package and id) and
     * the click type.
     */
    public static void SET_ADVERTISEMENT_DATA(Context context, String advertId, String packageName, String appId, int type) {
        // Each call replaces the earlier record under advertisement_data; the four values are
        // written as one JSON object, with type as a number.
        Map<String, Object> click = new HashMap<>();
        click.put("advertId", advertId);
        click.put("packageName", packageName);
        click.put("appId", appId);
        click.put("type", type);

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString("advertisement_data", new Gson().toJson(click));
        editor.commit();
    }

    /**
     * Adds one impression for the app to the counts not yet reported, kept as a JSON object of
     * app id to count.
     */
    public static void showRateCounter(Context context, String appId) {
        // Read, increment, write back: an id not yet counted starts at 1. So {"a":2} with a call
        // for b becomes {"a":2,"b":1}, and a further call for a gives {"a":3,"b":1}.
        Map<String, Integer> counter = readShowRateCounter(context);
        Integer count = counter.get(appId);
        counter.put(appId, count == null ? 1 : count + 1);

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString("show_rate_counter", new Gson().toJson(counter));
        editor.commit();
    }

    /**
     * The impressions to report as a JSON object of app id to count, for example {"app-1":3}.
     * Returns null when there is nothing to report.
     */
    public static String getShowRateCounter(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return pref.getString("show_rate_counter", null);
    }

    private static Map<String, Integer> readShowRateCounter(Context context) {
        String json = getShowRateCounter(context);

        if (json == null)
            return new HashMap<>();

        // The TypeToken keeps the counts as Integer; a plain Map target would let Gson read them
        // as Double.
        return new Gson().fromJson(json, new TypeToken<HashMap<String, Integer>>() {}.getType());
    }

    /**
     * True when the impression report is due: nothing was reported yet, or the last report was on
     * an earlier calendar day (device time zone). It turns false once today's report is answered.
     */
    public static boolean isShowRateReportDue(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        long lastSentTimeMilli = pref.getLong("show_rate_sent", -1);

        // -1 means no report has been sent yet, so the report is due.
        if (lastSentTimeMilli == -1)
            return true;

        Calendar lastSentTime = Calendar.getInstance();
        lastSentTime.setTimeInMillis(lastSentTimeMilli);

        Calendar currentTime = Calendar.getInstance();

        // The reverse of the same-day test in isAdvertStatusCheckedToday: any change of year or
        // day of year in the device's default time zone makes the report due.
        return currentTime.get(Calendar.YEAR) != lastSentTime.get(Calendar.YEAR)
                || currentTime.get(Calendar.DAY_OF_YEAR) != lastSentTime.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Called when the server has answered the impression report: stores the time and clears the
     * reported counts, so counting starts again from zero.
     */
    public static void updateShowRateSentTime(Context context, long currentTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putLong("show_rate_sent", currentTime);
        // The removal and the new time go into the same editor, so one commit writes both.
        editor.remove("show_rate_counter");
        editor.commit();
    }

}
