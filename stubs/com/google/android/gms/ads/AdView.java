// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), which is not available
// here. No ad network is reachable from this machine, so every request ends in "no fill",
// reported to the listener on the main thread as the real SDK reports a failed load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner slot: holds the unit id and size it is given and answers each load with no fill.
 */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This skips the SDK's check that size and unit id are set before loading.
     */
    public void loadAd(AdRequest adRequest) {
        LoadAdError error = new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL,
                "No fill for " + adUnitId + " (" + adSize + "): no ad network is reachable");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null)
                adListener.onAdFailedToLoad(error);
        });
    }
}
