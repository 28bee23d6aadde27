/*
 * Load callback for cacheInterstitial's primary-id path: a loaded ad is only stored in
 * AppState.interstitialAd, while a failed load clears it, sets canShowAd false and retries through
 * the shared retry count.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback;

public final class InterstitialRetryLoadCallback extends InterstitialAdLoadCallback {
    final Activity activity;
    final AdCloseCallback closeCallback;

    InterstitialRetryLoadCallback(Activity activity, AdCloseCallback closeCallback) {
        this.activity = activity;
        this.closeCallback = closeCallback;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AppState.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        // Trace from a count of 0: the first failure sets it to 1 and calls cacheInterstitial
        // again; the second sees 1, resets to 0 and calls loadInterstitial with showOnLoad false,
        // which stores but does not show the custom-id ad.
        AdController adController = AdManager.instance;
        adController.setCanShowAd(false);
        AppState.interstitialAd = null;

        // Retry once with the primary id, then fall back to the custom id.
        if (adController.getRetryCount() == 1) {
            adController.setRetryCount(0);
            adController.loadInterstitial(activity, closeCallback, false);
        } else {
            adController.setRetryCount(adController.getRetryCount() + 1);
            adController.cacheInterstitial(activity, closeCallback);
        }
    }
}
