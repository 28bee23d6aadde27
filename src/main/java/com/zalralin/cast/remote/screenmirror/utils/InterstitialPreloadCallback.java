/*
 * Load callback for cacheInterstitial's resource-id path: stores the loaded interstitial in
 * AppState.interstitialAd, and on failure clears it and sets canShowAd false, with no retry and no
 * caller to release.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialPreloadCallback extends InterstitialAdLoadCallback {
    InterstitialPreloadCallback() {
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AppState.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdManager.instance.setCanShowAd(false);
        AppState.interstitialAd = null;
    }
}
