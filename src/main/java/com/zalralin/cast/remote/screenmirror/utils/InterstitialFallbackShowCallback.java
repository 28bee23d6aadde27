package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback;

import kotlin.Unit;

/**
 * Content callback for ads shown on the interval path of showInterstitial; it takes the same steps
 * as InterstitialShowCallback.
 */
public final class InterstitialFallbackShowCallback extends FullScreenContentCallback {
    final Activity activity;
    final AdCloseCallback closeCallback;

    InterstitialFallbackShowCallback(Activity activity, AdCloseCallback closeCallback) {
        this.activity = activity;
        this.closeCallback = closeCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        Unit unit = null;
        // A shown interstitial cannot be shown again, so clear it before preloading.
        AppState.interstitialAd = null;
        AdController adController = AdManager.instance;
        // Passing null keeps the preload from calling onComplete, so the caller is released only
        // once, below.
        adController.cacheInterstitial(activity, null);
        AdCloseCallback adCloseCallback = closeCallback;
        try {
            if (adCloseCallback != null) {
                adCloseCallback.onComplete();
                unit = Unit.INSTANCE;
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError p0) {
        super.onAdFailedToShowFullScreenContent(p0);
        AdController adController = AdManager.instance;
        Unit unit = null;
        // The ad that failed to show stays cached until this load overwrites or clears it.
        adController.cacheInterstitial(activity, null);
        AdCloseCallback adCloseCallback = closeCallback;
        try {
            // A Throwable from onComplete is caught and not rethrown from this callback.
            if (adCloseCallback != null) {
                adCloseCallback.onComplete();
                unit = Unit.INSTANCE;
            }
        } catch (Throwable th) {
        }
    }
}
