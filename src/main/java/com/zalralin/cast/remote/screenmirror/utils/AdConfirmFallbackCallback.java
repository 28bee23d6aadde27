package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Dialog listener for the interval path. It shows the cached ad if one is still present and sets
 * canShowAd to true either way.
 */
public final class AdConfirmFallbackCallback implements DialogHelper.AdsLoadingListener {
    final Activity activity;

    AdConfirmFallbackCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdsLoaded(Dialog dialog) {
        InterstitialAd interstitialAd = AppState.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
        AdManager.instance.setCanShowAd(true);
    }
}
