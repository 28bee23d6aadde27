/*
 * Rewarded load callback for loadRewardedAd's remote-config path, storing a loaded ad in
 * AppState.rewardedAd and clearing it on failure, with no retry.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    RewardedLoadCallback() {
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
