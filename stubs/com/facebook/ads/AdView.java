// Stand-in for Facebook Audience Network's AdView (com.facebook.ads), which is not available
// here. No ad network is reachable from this machine, so every load ends in a no-fill error,
// reported to the listener on the main thread as the real SDK reports a failed load.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner for one placement id and size that answers each load with no fill.
 */
public class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdError error = new AdError(AdError.NO_FILL_ERROR_CODE,
                "No fill for " + placementId + " (" + adSize.getHeight() + "dp banner): no ad network is reachable");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null)
                adListener.onError(this, error);
        });
    }
}
