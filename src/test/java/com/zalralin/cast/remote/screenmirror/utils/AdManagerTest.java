package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalralin.cast.remote.screenmirror.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class AdManagerTest {

    private static void loadInto(Activity activity) throws Exception {
        AppState.interstitialAd = null;
        InterstitialAd.load(activity, "id", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                AppState.interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
        Wait.until("an interstitial", () -> AppState.interstitialAd != null);
    }

    @Test
    public void everySixthActionShowsTheCachedAdAndRunsTheActionWhenItCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loadInto(activity);
        AppState.adShowCount = AdManager.getMaxRetries();
        AtomicBoolean done = new AtomicBoolean();
        AdManager.instance.showInterstitial(activity, false, () -> done.set(true));

        loadInto(activity); // a newer ad is cached while the loading dialog is up
        Wait.until("the action after the ad", done::get);
    }
}
