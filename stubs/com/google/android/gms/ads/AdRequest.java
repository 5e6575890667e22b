// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads); see AdView.
package com.google.android.gms.ads;

/**
 * One ad request; the stand-in request carries no targeting.
 */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an AdRequest. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
