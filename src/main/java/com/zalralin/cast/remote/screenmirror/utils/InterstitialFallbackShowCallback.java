/*
 * Full-screen callback that showInterstitial puts on the cached interstitial in its every-interval
 * path. On dismissal it clears the cached ad, starts the next preload with cacheInterstitial and
 * then releases the caller, ignoring any exception from the caller's callback.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback;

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
        AppState.interstitialAd = null;
        AdController adController = AdManager.instance;
        adController.cacheInterstitial(activity, null);
        try {
            if (closeCallback != null) {
                closeCallback.onComplete();
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdController adController = AdManager.instance;
        // The cached ad is not cleared on a show failure; it stays until the preload started here
        // replaces or clears it. The preload starts before closeCallback so it runs even if that
        // callback throws.
        adController.cacheInterstitial(activity, null);
        try {
            if (closeCallback != null) {
                closeCallback.onComplete();
            }
        } catch (Throwable th) {
        }
    }
}
