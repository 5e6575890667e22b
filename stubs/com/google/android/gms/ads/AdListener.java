// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads); see AdView.
package com.google.android.gms.ads;

/**
 * Told how a banner load ends and when the user leaves the app through the ad; each callback does
 * nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLeftApplication() {
    }
}
