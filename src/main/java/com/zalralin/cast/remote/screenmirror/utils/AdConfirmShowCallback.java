package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Runs when the loading dialog finishes on the showNow path. The ad may have been cleared
 * meanwhile, and canShowAd becomes true even if nothing was shown.
 */
public final class AdConfirmShowCallback implements DialogHelper.AdsLoadingListener {
    final Activity activity;

    AdConfirmShowCallback(Activity activity) {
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
