package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Dialog listener for the interval path. It shows the ad cached when the dialog opened and sets
 * canShowAd to true either way.
 */
public final class AdConfirmFallbackCallback implements DialogHelper.AdsLoadingListener {
    final Activity activity;
    /** The ad cached when the loading dialog opened, the one whose callback the caller set. */
    final InterstitialAd interstitialAd = AppState.interstitialAd;

    AdConfirmFallbackCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdsLoaded(Dialog dialog) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
        AdManager.instance.setCanShowAd(true);
    }
}
