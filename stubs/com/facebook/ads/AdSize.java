// Stand-in for Facebook Audience Network's AdSize (com.facebook.ads); see AdView.
package com.facebook.ads;

/**
 * A full-width banner size with its height in dp.
 */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
