/*
 * Load callback for loadInterstitial's custom-id path: it stores the loaded ad in
 * AppState.interstitialAd and, when shouldShow is set, shows it immediately with
 * InterstitialDismissCallback releasing the caller on close. A failed load clears the stored ad
 * and sets canShowAd false.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback;

public final class InterstitialShowOnLoadCallback extends InterstitialAdLoadCallback {
    final boolean shouldShow;
    final Activity activity;
    final AdCloseCallback closeCallback;

    InterstitialShowOnLoadCallback(boolean shouldShow, Activity activity, AdCloseCallback closeCallback) {
        this.shouldShow = shouldShow;
        this.activity = activity;
        this.closeCallback = closeCallback;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AppState.interstitialAd = interstitialAd;
        if (shouldShow) {
            // The full-screen callback is set before show so that dismissal or a show failure
            // reaches closeCallback; with shouldShow false this class never calls closeCallback
            // after a successful load.
            interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(closeCallback));
            AppState.interstitialAd.show(activity);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AppState.interstitialAd = null;
        AdManager.instance.setCanShowAd(false);
        // A caller waiting for the ad to be shown and closed is released, as no ad will come.
        if (shouldShow && closeCallback != null) {
            closeCallback.onComplete();
        }
    }
}
