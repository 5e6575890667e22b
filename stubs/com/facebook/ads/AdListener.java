// Stand-in for Facebook Audience Network's AdListener (com.facebook.ads); see AdView.
package com.facebook.ads;

/**
 * Told how a banner load ends, of clicks and of impressions.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
