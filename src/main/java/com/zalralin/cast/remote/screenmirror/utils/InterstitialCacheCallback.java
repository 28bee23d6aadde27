/*
 * Stores a successfully loaded interstitial in AppState.interstitialAd and clears that field when
 * the load fails; loadAndShowInterstitial uses it for the resource-id load, so the ad is kept for
 * a later show rather than shown.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialCacheCallback extends InterstitialAdLoadCallback {
    InterstitialCacheCallback() {
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AppState.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AppState.interstitialAd = null;
    }
}
