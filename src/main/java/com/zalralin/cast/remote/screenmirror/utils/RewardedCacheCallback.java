/*
 * Rewarded load callback for loadRewardedAd's resource-id path: a loaded ad is stored in
 * AppState.rewardedAd and a failure clears that field.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedCacheCallback extends RewardedAdLoadCallback {
    RewardedCacheCallback() {
        super();
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        AppState.rewardedAd = rewardedAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        AppState.rewardedAd = null;
    }
}
