/*
 * Failure listener for loadNativeAd's resource-id path; it forwards a failed load to
 * AdController.onAdLoadFailed, which notifies the stored native callback, with no retry.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController;

public final class NativeFailureListener extends AdListener {
    NativeFailureListener() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdController.accessOnAdLoadFailed(AdManager.instance);
    }
}
