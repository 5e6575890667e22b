// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads); see AdView.
package com.google.android.gms.ads;

/**
 * Why a banner did not load: an error code and a message.
 */
public class LoadAdError {

    /** The code the SDK uses when no ad is available for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
