/*
 * Releases the waiting caller once an interstitial shown by InterstitialShowOnLoadCallback is
 * dismissed or fails to show. Unlike InterstitialShowCallback it neither clears
 * AppState.interstitialAd nor starts a new preload, and it lets exceptions from the callback
 * propagate.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback;

public final class InterstitialDismissCallback extends FullScreenContentCallback {
    final AdCloseCallback closeCallback;

    InterstitialDismissCallback(AdCloseCallback closeCallback) {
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
