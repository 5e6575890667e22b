package com.app.media.moneitizing.listener;

/**
 * Told by a Banner when its ad starts and stops loading, and when the ad is closed.
 */
public interface AdvertiserListener {

    /**
     * Called with true as loading starts and false once it ends.
     */
    void isAdLoadingInProgress(boolean inProgress);

    void onAddCloseListener();
}
