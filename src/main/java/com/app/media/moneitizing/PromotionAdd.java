package com.app.media.moneitizing;

import android.content.Context;

/**
 * What the host app tells the ad strip before a Banner is made: its own package name (the key the
 * promotion server files adverts under) and the ad network ids. A null facebookBanner leaves
 * Facebook out of the fallback chain.
 */
public class PromotionAdd {

    /**
     * Shared by every Banner in the process and null until init runs; a later init overwrites
     * them.
     */
    public static String packageName;
    public static String bannerAddID;
    public static String facebookBanner;

    /** Sets them for the app of this context, with the ad ids of its resources. */
    public static void init(Context context) {
        // The promotion server is asked for the adverts filed under this name.
        packageName = context.getPackageName();
        bannerAddID = context.getString(R.string.ads_banner_id);
        facebookBanner = context.getString(R.string.ads_facebook_banner_id);
    }
}
