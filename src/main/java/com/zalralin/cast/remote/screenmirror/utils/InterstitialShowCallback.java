package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback;

import z5.g_2;
import z5.h_2;
import z5.k_2;

/**
 * Content callback for ads shown on the showNow path. Each outcome starts a fresh preload and then
 * releases the caller.
 */
public final class InterstitialShowCallback extends FullScreenContentCallback {
    final Activity activity;
    final AdCloseCallback closeCallback;

    InterstitialShowCallback(Activity activity, AdCloseCallback closeCallback) {
        this.activity = activity;
        this.closeCallback = closeCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        k_2 unit = null;
        // An interstitial ad can only be shown once, so the cache is cleared before the next one
        // is preloaded.
        AppState.interstitialAd = null;
        AdController adController = AdManager.instance;
        // Passing a null callback keeps the preload from calling onComplete a second time.
        adController.cacheInterstitial(activity, null);
        AdCloseCallback adCloseCallback = closeCallback;
        try {
            g_2.a_2 companion = g_2.f;
            if (adCloseCallback != null) {
                adCloseCallback.onComplete();
                unit = k_2.a;
            }
            g_2.b(unit);
        } catch (Throwable th) {
            g_2.a_2 companion = g_2.f;
            g_2.b(h_2.a(th));
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError p0) {
        super.onAdFailedToShowFullScreenContent(p0);
        AdController adController = AdManager.instance;
        k_2 unit = null;
        // The ad that failed to show stays in AppState.interstitialAd until the new load
        // overwrites or clears it.
        adController.cacheInterstitial(activity, null);
        AdCloseCallback adCloseCallback = closeCallback;
        try {
            g_2.a_2 companion = g_2.f;
            if (adCloseCallback != null) {
                adCloseCallback.onComplete();
                unit = k_2.a;
            }
            g_2.b(unit);
        } catch (Throwable th) {
            g_2.a_2 companion = g_2.f;
            g_2.b(h_2.a(th));
        }
    }
}
