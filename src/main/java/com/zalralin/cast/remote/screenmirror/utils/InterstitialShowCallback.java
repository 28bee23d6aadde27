/*
 * Full-screen callback that showInterstitial's showNow path puts on the cached interstitial.
 * Dismissal clears AppState.interstitialAd and a show failure leaves it; both then start a new
 * preload with cacheInterstitial and release the caller, dropping any exception its callback
 * throws.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback;

public final class InterstitialShowCallback extends FullScreenContentCallback {
    final Activity activity;
    final AdCloseCallback closeCallback;

    InterstitialShowCallback(Activity activity, AdCloseCallback closeCallback) {
        this.activity = activity;
        this.closeCallback = closeCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Cleared first so that, while the new ad loads, showInterstitial finds no cached ad
        // instead of the one just shown.
        AppState.interstitialAd = null;
        AdController adController = AdManager.instance;
        adController.cacheInterstitial(activity, null);
        try {
            if (closeCallback != null) {
                closeCallback.onComplete();
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdController adController = AdManager.instance;
        adController.cacheInterstitial(activity, null);
        try {
            if (closeCallback != null) {
                closeCallback.onComplete();
            }
        } catch (Throwable th) {
        }
    }
}
