/*
 * Failure listener for loadNativeAd's primary-id load. Starting from a retry count of 0, the first
 * failure sets it to 1 and calls loadNativeAd again; the second resets it to 0 and tries the
 * custom id. The count is shared with InterstitialRetryLoadCallback.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.NativeAdCallback;

public final class NativeRetryListener extends AdListener {
    final Activity activity;
    final NativeAdCallback callback;

    NativeRetryListener(Activity activity, NativeAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdController adController = AdManager.instance;

        // Retry once with the primary id, then fall back to the custom id.
        if (adController.getRetryCount() == 1) {
            adController.setRetryCount(0);
            AdController.accessLoadCustomNativeAd(adController, activity, callback);
        } else {
            adController.setRetryCount(adController.getRetryCount() + 1);
            // The repeat delivers the stored nativeAd instead of loading if one has been stored in
            // the meantime.
            adController.loadNativeAd(activity, callback);
        }
    }
}
