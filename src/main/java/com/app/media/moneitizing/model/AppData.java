/*
 * Holds one promoted app as Gson fills it from the server's JSON. The text getters hand back the
 * stored strings unchanged, while each colour getter turns its stored string into an Android
 * colour int on every call rather than once when the object is read.
 */
package com.app.media.moneitizing.model;

import android.graphics.Color;

/**
 * One promoted app as the promotion card shows it: icon URL, texts (up to five rotating
 * descriptions) and colours, which the server sends as "#RRGGBB" strings. Read by Gson.
 */
public class AppData {

    private String id;
    private String packageName;
    private String icon;
    private String name;
    private String accountName;
    private String desc1;
    private String desc2;
    private String desc3;
    private String desc4;
    private String desc5;
    private String installText;
    private String accountNameTextColor;
    private String backgroundColor;
    private String titleTextColor;
    private String descTextColor;
    private String installTextColor;
    private String installBgColor;
    private String aDBgColor;

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getDesc3() {
        return desc3;
    }

    public String getDesc4() {
        return desc4;
    }

    public String getDesc5() {
        return desc5;
    }

    public String getInstallText() {
        return installText;
    }

    /**
     * Color.parseColor reads "#RRGGBB" as fully opaque, so "#1E88E5" gives 0xFF1E88E5; it also
     * takes "#AARRGGBB" and a few colour names, and throws IllegalArgumentException on any other
     * string, so a malformed colour from the server fails where the card asks for it, not when the
     * JSON is parsed.
     */
    public int getAccountNameTextColor() {
        return Color.parseColor(accountNameTextColor);
    }

    public int getBackgroundColor() {
        return Color.parseColor(backgroundColor);
    }

    public int getTitleTextColor() {
        return Color.parseColor(titleTextColor);
    }

    public int getDescTextColor() {
        return Color.parseColor(descTextColor);
    }

    public int getInstallTextColor() {
        return Color.parseColor(installTextColor);
    }

    public int getInstallBgColor() {
        return Color.parseColor(installBgColor);
    }

    public int getaDBgColor() {
        return Color.parseColor(aDBgColor);
    }
}
