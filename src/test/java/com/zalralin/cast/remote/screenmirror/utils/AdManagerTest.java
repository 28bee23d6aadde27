/*
 * Robolectric tests of ad handling. A cached interstitial is shown when the action count reaches
 * its limit, and the caller's action runs after the ad closes. Every path that has no ad must
 * release the caller exactly once. A failed interstitial load falls back to the ad id from the
 * config, and an app-open ad that fails to show is replaced by a new load. The tests share
 * AppState's static fields for the cached ad and the show count.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.RemoteConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class AdManagerTest {

    /**
     * Clears AppState.interstitialAd, loads an interstitial, stores it when it loads and waits
     * until it is set. A failed load is ignored, so the wait keeps polling.
     */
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
        // Setting the count to getMaxRetries() puts it at its limit, so this call is the one
        // expected to show the cached ad instead of running the action straight away.
        AppState.adShowCount = AdManager.getMaxRetries();
        AtomicBoolean done = new AtomicBoolean();
        AdManager.instance.showInterstitial(activity, false, () -> done.set(true));

        loadInto(activity); // a newer ad is cached while the loading dialog is up
        // The action must still run once the shown ad closes, even though AppState.interstitialAd
        // was replaced while it was up.
        Wait.until("the action after the ad", done::get);
    }

    @Test
    public void anAdAskedForAtOnceWithNoneCachedReleasesTheCallerOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppState.interstitialAd = null;
        AtomicInteger released = new AtomicInteger();
        // With no ad cached, the caller must be released. The idle of 1500 leaves time for any
        // second release, and the count must still be exactly one.
        AdManager.instance.showInterstitial(activity, true, released::incrementAndGet);
        Wait.idle(1500);
        assertEquals(1, released.get());
    }

    @Test
    public void aFailedLoadReleasesTheCallerWaitingForTheAdAndTriesTheFallbackAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger released = new AtomicInteger();
        // When the load fails, the caller waiting for the ad is released at once and only once.
        new InterstitialShowOnLoadCallback(true, activity, released::incrementAndGet).onAdFailedToLoad(new LoadAdError(3, "no fill"));
        assertEquals(1, released.get());

        RemoteConfigModel config = new RemoteConfigModel();
        config.setInterstitialCustom("fallback-id");
        // The fallback id comes from the config handed to AdManager.setRemoteConfig. The retry
        // callback's failure path is then expected to load that ad and release the caller when it
        // closes.
        AdManager.setRemoteConfig(config);
        new InterstitialRetryShowCallback(activity, released::incrementAndGet).onAdFailedToLoad(new LoadAdError(3, "no fill"));
        // The same counter is shared, so reaching 2 means one release from each callback.
        Wait.until("the fallback ad shown and closed", () -> released.get() == 2);
    }

    @Test
    public void anAppOpenAdThatFailsToShowIsReplaced() throws Exception {
        // The manager is created before an activity is set up. showAdIfAvailable then runs with
        // that activity already started.
        AppOpenManager manager = new AppOpenManager(MyApplication.Companion.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        // An app-open ad whose show reports failure straight away through the callback the manager
        // set on it.
        AppOpenAd broken = new AppOpenAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "cannot show"));
            }
        };
        manager.appOpenAd = broken;
        manager.showAdIfAvailable();
        // The wait compares by reference: a new, different ad must replace the broken one, not
        // just the same ad put back.
        Wait.until("a new ad", () -> manager.appOpenAd != null && manager.appOpenAd != broken);
    }
}
