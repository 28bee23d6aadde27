/*
 * Releases the caller of loadAndShowInterstitial when the ad shown by
 * InterstitialRetryShowCallback is dismissed or fails to show; it does not clear
 * AppState.interstitialAd or start a preload, and exceptions from the callback propagate.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback;

public final class RetryShowDismissCallback extends FullScreenContentCallback {
    final AdCloseCallback closeCallback;

    RetryShowDismissCallback(AdCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (closeCallback != null) {
            closeCallback.onComplete();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (closeCallback != null) {
            closeCallback.onComplete();
        }
    }
}
