package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Runs when the loading dialog finishes on the showNow path. The ad shown is the one cached when
 * the dialog opened, and canShowAd becomes true even if nothing was shown.
 */
public final class AdConfirmShowCallback implements DialogHelper.AdsLoadingListener {
    final Activity activity;
    /** The ad cached when the loading dialog opened, the one whose callback the caller set. */
    final InterstitialAd interstitialAd = AppState.interstitialAd;

    AdConfirmShowCallback(Activity activity) {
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
