// Stand-in for Facebook Audience Network's AdError (com.facebook.ads); see AdView.
package com.facebook.ads;

/**
 * Why an ad did not load: an error code and a message.
 */
public class AdError {

    /** The code the SDK uses when no ad is available for the placement. */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
