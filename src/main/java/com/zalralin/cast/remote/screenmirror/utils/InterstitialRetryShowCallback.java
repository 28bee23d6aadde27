package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback;

/**
 * Load callback for loadAndShowInterstitial: the ad is shown as soon as it loads.
 */
public final class InterstitialRetryShowCallback extends InterstitialAdLoadCallback {
    final Activity activity;
    final AdCloseCallback closeCallback;

    InterstitialRetryShowCallback(Activity activity, AdCloseCallback closeCallback) {
        this.activity = activity;
        this.closeCallback = closeCallback;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AppState.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new RetryShowDismissCallback(closeCallback));
        AppState.interstitialAd.show(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AppState.interstitialAd = null;
        // Falls back to the custom id, shown as soon as it loads like the primary one. closeCallback
        // runs when that ad is dismissed, when it fails too, or at once if no custom id is set.
        AdManager.instance.loadInterstitial(activity, closeCallback, true);
    }
}
