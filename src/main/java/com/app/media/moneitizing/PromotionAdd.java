package com.app.media.moneitizing;

/**
 * What the host app tells the ad strip before a Banner is made: its own package name (the key the
 * promotion server files adverts under) and the ad network ids. A null facebookBanner leaves
 * Facebook out of the fallback chain.
 */
public class PromotionAdd {

    public static String packageName;
    public static String bannerAddID;
    public static String facebookBanner;
}
