/*
 * Shows app-open ads, holding at most one loaded ad in appOpenAd between shows. The constructor
 * registers for activity callbacks and process lifecycle events. The activity callbacks keep
 * currentActivity pointing at the screen in front. When the process comes to the foreground,
 * onStart shows the held ad unless the splash screen is in front, and then calls loadAd to fill
 * the slot. showAdIfAvailable uses the held ad and clears it on dismissal or failure, so the next
 * load can run. fetchAndShowAd is separate: it loads a fresh ad and shows it right away, and when
 * no ad ends up shown it calls the caller's onComplete. The static isAdShowing flag is shared
 * between both paths and keeps two shows from overlapping.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zalralin.cast.remote.screenmirror.activities.SplashActivity;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.RemoteConfigModel;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Updated when an activity is created, started or resumed. It is set to null when any activity
     * is destroyed, even one that is not the current one.
     */
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Non-null means an ad is loaded and not yet used. The show callbacks set it back to null so
     * loadAd will fetch another.
     */
    public AppOpenAd appOpenAd = null;
    private RemoteConfigModel remoteConfig = null;
    /**
     * The loading dialog from DialogHelper for the ad being shown. The ad's dismissal and failure
     * callbacks close it.
     */
    private Dialog dialog = null;
    /**
     * Static, so it is shared by every instance. It is true from the start of a show attempt until
     * the ad is dismissed, fails, or no host activity is found, and a failed load also clears it.
     */
    private static boolean isAdShowing = false;
    private final MyApplication application;

    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // A snapshot taken once. loadAd always uses it, and fetchAndShowAd reloads it only when it
        // is null.
        this.remoteConfig = MyApplication.loadRemoteConfig();
    }

    private final AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Only logs; the null check keeps the message from calling getClass on a null activity.
        Utils.logDebug("AppOpenManager", activity != null ? "onActivityCreated: " + activity.getClass().getName() : "onActivityCreated else...: ");
        this.currentActivity = activity;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        this.currentActivity = null;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        Utils.logDebug("AppOpenManager", activity != null ? "onActivityResumed: " + activity.getClass().getName() : "onActivityResumed else...: ");
        this.currentActivity = activity;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Activity activity = this.currentActivity;
        // No ad is shown while the splash screen is in front. A null activity still goes to
        // showAdIfAvailable, which falls back to MyApplication.Companion.getActivity().
        if (activity == null || activity.getLocalClassName() == null || !this.currentActivity.getLocalClassName().contains(SplashActivity.class.getSimpleName())) {
            showAdIfAvailable();
        } else {
            Log.e("TAG", "onStart: ");
        }
        // Runs after the show attempt. If the ad was not used, loadAd returns at once because one
        // is still held.
        loadAd();
    }

    public void loadAd() {
        // At most one ad is kept, so an existing unused ad is never replaced by a new load.
        if (isAdAvailable()) {
            Utils.logDebug("AppOpenManager", "fetchAd: ");
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(AppOpenManager.this.appOpenAd);
                Utils.logDebug("AppOpenManager", "onAdLoaded: ");
                // Only the ad handed to this callback is stored, so the next onStart or
                // showAdIfAvailable finds it.
                AppOpenManager.this.appOpenAd = appOpenAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clearing the flag here also frees a show that was still waiting on a load.
                AppOpenManager.isAdShowing = false;
                Utils.logDebug("AppOpenManager", "error in loading");
            }
        };
        AdRequest adRequest = buildAdRequest();
        // With AppState.isAdShown false, the remote id is used only when it is non-null, non-empty
        // and not the text "null" in any case. For example, "NULL" loads nothing, and nothing is
        // reported. With the flag true, the fixed unit below is loaded.
        if (!AppState.isAdShown) {
            RemoteConfigModel remoteConfigModel = this.remoteConfig;
            if (!(remoteConfigModel == null || remoteConfigModel.getAdAppOpenAdId1() == null || this.remoteConfig.getAdAppOpenAdId1().equalsIgnoreCase("null") || this.remoteConfig.getAdAppOpenAdId1().isEmpty())) {
                AppOpenAd.load(this.application, this.remoteConfig.getAdAppOpenAdId1(), adRequest, 1, this.loadCallback);
                return;
            }
            return;
        }
        // Google's test ad unit
        AppOpenAd.load(this.application, "ca-app-pub-3940256099942544/3419835294", adRequest, 1, this.loadCallback);
    }

    /**
     * Loads a new ad on every call, whether or not appOpenAd holds one, and shows it behind a
     * loading dialog. The result never touches appOpenAd or isAdShowing. The caller continues
     * through adCloseCallback.onComplete after dismissal, a show or load failure, an ad-free user,
     * an unusable id or a missing host.
     */
    public void fetchAndShowAd(final AdManager.AdController.AdCloseCallback adCloseCallback, final Activity activity) {
        Log.e("AppOpenManager", "fetchAndShow: .....1");
        // The constructor may have got no config, so one more load is tried before the id is
        // checked.
        if (this.remoteConfig == null) {
            Log.e("AppOpenManager", "fetchAndShow: .....2");
            this.remoteConfig = MyApplication.loadRemoteConfig();
        }
        AppOpenAd.AppOpenAdLoadCallback fetchCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(final AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                Log.e("AppOpenManager", "fetchAndShow: .....3 onAdLoaded");
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("AppOpenManager", "fetchAndShow: .....4 onAdDismissedFullScreenContent");
                        try {
                            // Only a dialog that is still on screen is dismissed. Any exception
                            // still ends in onComplete, so the caller is never left waiting on
                            // this path.
                            if (AppOpenManager.this.dialog != null && AppOpenManager.this.dialog.isShowing()) {
                                AppOpenManager.this.dialog.dismiss();
                            }
                            adCloseCallback.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            adCloseCallback.onComplete();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("AppOpenManager", "fetchAndShow: .....5 onAdFailedToShowFullScreenContent");
                        Log.e("AppOpenManager", "onAdFailedToShowFullScreenContent: ");
                        if (AppOpenManager.this.dialog != null && AppOpenManager.this.dialog.isShowing()) {
                            AppOpenManager.this.dialog.dismiss();
                        }
                        adCloseCallback.onComplete();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.e("AppOpenManager", "fetchAndShow: .....6 onAdShowedFullScreenContent");
                    }
                });
                Log.e("AppOpenManager", "fetchAndShow: .....7");
                // For ad-free users the loaded ad is dropped and the caller goes on at once.
                if (!AdManager.isAdFree()) {
                    Log.e("AppOpenManager", "fetchAndShow: .....8");
                    if (activity != null) {
                        Log.e("AppOpenManager", "fetchAndShow: .....12");
                        // AdActivity belongs to the ads SDK and is not used as the host. The app's
                        // activity from MyApplication.Companion is used instead.
                        if (activity instanceof AdActivity) {
                            Log.e("AppOpenManager", "fetchAndShow: .....13");
                            if (MyApplication.Companion.getActivity() != null) {
                                Log.e("AppOpenManager", "fetchAndShow: .....14");
                                // The ad is shown only when DialogHelper reports through
                                // onAdsLoaded. The dialog is stored first so the dismissal
                                // callbacks can close it.
                                new DialogHelper(MyApplication.Companion.getActivity()).showAdsLoadingDialog(MyApplication.Companion.getActivity(), new DialogHelper.AdsLoadingListener() {

                                    @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.AdsLoadingListener
                                    public void onAdsLoaded(Dialog dialog) {
                                        AppOpenManager.this.dialog = dialog;
                                        appOpenAd.show(MyApplication.Companion.getActivity());
                                    }
                                });
                            } else {
                                adCloseCallback.onComplete();
                            }
                        } else {
                            Log.e("AppOpenManager", "fetchAndShow: .....15");
                            new DialogHelper(activity).showAdsLoadingDialog(activity, new DialogHelper.AdsLoadingListener() {

                                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.AdsLoadingListener
                                public void onAdsLoaded(Dialog dialog) {
                                    AppOpenManager.this.dialog = dialog;
                                    appOpenAd.show(activity);
                                }
                            });
                        }
                    } else {
                        Log.e("AppOpenManager", "fetchAndShow: .....9");
                        // With no activity passed in, the app-wide activity hosts the ad. If there
                        // is none, the caller goes on without an ad.
                        if (MyApplication.Companion.getActivity() != null) {
                            Log.e("AppOpenManager", "fetchAndShow: .....10");
                            new DialogHelper(activity).showAdsLoadingDialog(MyApplication.Companion.getActivity(), new DialogHelper.AdsLoadingListener() {

                                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.AdsLoadingListener
                                public void onAdsLoaded(Dialog dialog) {
                                    AppOpenManager.this.dialog = dialog;
                                    appOpenAd.show(MyApplication.Companion.getActivity());
                                }
                            });
                        } else {
                            Log.e("AppOpenManager", "fetchAndShow: .....11");
                            adCloseCallback.onComplete();
                        }
                    }
                } else {
                    adCloseCallback.onComplete();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("AppOpenManager", "fetchAndShow: .....16 onAdFailedToLoad:" + loadAdError.getMessage());
                // A failed load ends the flow right away through onComplete.
                adCloseCallback.onComplete();
                Log.e("AppOpenManager", "error in loading");
            }
        };
        AdRequest adRequest = buildAdRequest();
        if (!AppState.isAdShown) {
            Log.e("AppOpenManager", "fetchAndShow: .....17");
            RemoteConfigModel remoteConfigModel = this.remoteConfig;
            // The id rules are the same as in loadAd, but here an unusable id calls onComplete at
            // once rather than doing nothing.
            if (!(remoteConfigModel == null || remoteConfigModel.getAdAppOpenAdId1() == null || this.remoteConfig.getAdAppOpenAdId1().equalsIgnoreCase("null") || this.remoteConfig.getAdAppOpenAdId1().isEmpty())) {
                Log.e("AppOpenManager", "fetchAndShow: .....18");
                AppOpenAd.load(this.application, this.remoteConfig.getAdAppOpenAdId1(), adRequest, 1, fetchCallback);
                return;
            }
            Log.e("AppOpenManager", "fetchAndShow: .....19");
            adCloseCallback.onComplete();
            return;
        }
        Log.e("AppOpenManager", "fetchAndShow: .....20");
        // Google's test ad unit
        AppOpenAd.load(this.application, "ca-app-pub-3940256099942544/3419835294", adRequest, 1, fetchCallback);
    }

    public boolean isAdAvailable() {
        // Only checks that an ad is held; its age is not considered.
        return this.appOpenAd != null;
    }

    public void showAdIfAvailable() {
        // While an ad is showing, the loadAd call only logs, because appOpenAd is still set. With
        // no ad, it starts a load for a later onStart.
        if (isAdShowing || !isAdAvailable()) {
            Utils.logDebug("AppOpenManager", "Can not show ad.");
            loadAd();
            return;
        }
        // Set before the loading dialog appears, so a second ON_START during the dialog cannot
        // start another show.
        isAdShowing = true;
        Utils.logDebug("AppOpenManager", "Will show ad.");
        FullScreenContentCallback contentCallback = new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                try {
                    Utils.logDebug("AppOpenManager", "onAdDismissedFullScreenContent");
                    if (AppOpenManager.this.dialog != null) {
                        AppOpenManager.this.dialog.dismiss();
                    }
                    // Dropping the used ad lets the loadAd call below fetch the next one instead
                    // of returning early.
                    AppOpenManager.this.appOpenAd = null;
                    AppOpenManager.isAdShowing = false;
                    AppOpenManager.this.loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the cleanup above throws, only the flag is reset, and appOpenAd keeps
                    // whatever it held.
                    AppOpenManager.isAdShowing = false;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Utils.logDebug("AppOpenManager", "onAdFailedToShowFullScreenContent: ");
                // The ad that failed is dropped with its loading dialog, so loadAd fetches a new one.
                if (AppOpenManager.this.dialog != null) {
                    AppOpenManager.this.dialog.dismiss();
                }
                AppOpenManager.this.appOpenAd = null;
                AppOpenManager.isAdShowing = false;
                AppOpenManager.this.loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The flag is already true here; this keeps it true while the ad covers the
                // screen.
                AppOpenManager.isAdShowing = true;
            }
        };
        // Attached before any show call, so dismissal and failure always reach this manager's
        // cleanup.
        this.appOpenAd.setFullScreenContentCallback(contentCallback);
        Log.e("AppOpenManager", "showAdIfAvailable: ...........1");
        if (!AdManager.isAdFree()) {
            Log.e("AppOpenManager", "showAdIfAvailable: ...........2");
            // With no tracked activity, the app's activity from MyApplication.Companion hosts the
            // ad, unless it is the splash screen.
            if (this.currentActivity == null) {
                Log.e("AppOpenManager", "showAdIfAvailable: ...........3");
                if (MyApplication.Companion.getActivity() != null && !(MyApplication.Companion.getActivity() instanceof SplashActivity)) {
                    Log.e("AppOpenManager", "showAdIfAvailable: ...........4");
                    Utils.logDebug("AppOpenManager", "Will show ad.....3");
                    new DialogHelper(MyApplication.Companion.getActivity()).showAdsLoadingDialog(MyApplication.Companion.getActivity(), new DialogHelper.AdsLoadingListener() {

                        @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.AdsLoadingListener
                        public void onAdsLoaded(Dialog dialog) {
                            AppOpenManager.this.dialog = dialog;
                            Log.e("AppOpenManager", "showAdIfAvailable: ...........5");
                            // Checked again inside the callback, since the app-wide activity may
                            // have changed to the splash screen while the dialog was up.
                            if (!(MyApplication.Companion.getActivity() instanceof SplashActivity)) {
                                AppOpenManager.this.appOpenAd.show(MyApplication.Companion.getActivity());
                            }
                        }
                    });
                    return;
                }
                // With no usable host, the flag is cleared so a later ON_START can try again. The
                // loaded ad is kept.
                isAdShowing = false;
                return;
            }
            Utils.logDebug("AppOpenManager", "Will show ad.....3");
            // An ad SDK activity is in front, so the app-wide activity is used as host, as in
            // fetchAndShowAd.
            if (this.currentActivity instanceof AdActivity) {
                Log.e("AppOpenManager", "showAdIfAvailable: ...........6");
                if (MyApplication.Companion.getActivity() != null && !(MyApplication.Companion.getActivity() instanceof SplashActivity)) {
                    Log.e("AppOpenManager", "showAdIfAvailable: ...........7");
                    Utils.logDebug("AppOpenManager", "Will show ad.....3");
                    new DialogHelper(MyApplication.Companion.getActivity()).showAdsLoadingDialog(MyApplication.Companion.getActivity(), new DialogHelper.AdsLoadingListener() {

                        @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.AdsLoadingListener
                        public void onAdsLoaded(Dialog dialog) {
                            AppOpenManager.this.dialog = dialog;
                            Log.e("AppOpenManager", "showAdIfAvailable: ...........8");
                            if (!(MyApplication.Companion.getActivity() instanceof SplashActivity)) {
                                AppOpenManager.this.appOpenAd.show(MyApplication.Companion.getActivity());
                            }
                        }
                    });
                    return;
                }
                isAdShowing = false;
                return;
            } else if (!(this.currentActivity instanceof SplashActivity)) {
                Log.e("AppOpenManager", "showAdIfAvailable: ...........9");
                new DialogHelper(this.currentActivity).showAdsLoadingDialog(this.currentActivity, new DialogHelper.AdsLoadingListener() {

                    @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.AdsLoadingListener
                    public void onAdsLoaded(Dialog dialog) {
                        AppOpenManager.this.dialog = dialog;
                        // currentActivity is read again when the dialog reports, because a
                        // callback may have changed it meanwhile.
                        if (!(AppOpenManager.this.currentActivity instanceof SplashActivity)) {
                            AppOpenManager.this.appOpenAd.show(AppOpenManager.this.currentActivity);
                        }
                    }
                });
                return;
            } else {
                Log.e("AppOpenManager", "showAdIfAvailable: ...........10");
                // The splash screen is in front, so nothing is shown and the held ad is kept for
                // later.
                isAdShowing = false;
            }
        } else {
            Log.e("AppOpenManager", "showAdIfAvailable: ...........11");
            // Ad-free users never see the ad, and the flag is cleared so nothing stays blocked.
            isAdShowing = false;
        }
    }
}
