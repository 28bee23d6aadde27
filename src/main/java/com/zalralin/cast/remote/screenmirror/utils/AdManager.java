/*
 * Loads, caches and shows Google Mobile Ads interstitial, rewarded and native ads, taking ad unit
 * ids from the remote config or, when AppState.isAdShown is true, from string resources. All state
 * is static: the config, the stored native ad and its callback, a retry count and a show flag live
 * here, while loaded interstitial and rewarded ads sit in AppState fields written by the load
 * callbacks, and showInterstitial reads the interstitial one. Callers use the single AdController;
 * the callback classes call back into it to retry, fall back to custom ids or report native
 * failures, and dismissing an interstitial shown by showInterstitial starts the next preload.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.RemoteConfigModel;

import kotlin.Unit;

public final class AdManager {
    /**
     * Used in this class only as the interval for showInterstitial's non-immediate path, not as a
     * retry limit; the retry listeners fall back to the custom id after one repeat without reading
     * it.
     */
    private static final int maxRetries = 5;
    /**
     * Single shared controller; its methods read and write the static fields below, so every
     * holder of it sees the same state.
     */
    public static final AdController instance = new AdController();
    /**
     * Shared by InterstitialRetryLoadCallback and NativeRetryListener: a failure in either chain
     * advances the count the other reads, and each resets it to 0 when it falls back to a custom
     * id.
     */
    private static int retryCount = 0;
    /**
     * Set false by the preload, retry-load and show-on-load callbacks when a load fails, and true
     * by the loading-dialog callbacks after they try to show the cached interstitial.
     */
    private static boolean canShowAd;

    /**
     * The callback from the latest loadNativeAd or loadCustomNativeAd call; onAdLoadFailed reports
     * to this one, so a later call replaces the target of an earlier load's failure.
     */
    private static AdController.NativeAdCallback nativeAdCallback;
    /**
     * Read when the class initializes and may be null then; loadAndShowInterstitial refetches it
     * when null, while the other loads treat null as no ad to load.
     */
    private static RemoteConfigModel remoteConfig = MyApplication.Companion.getRemoteConfig();
    /**
     * Filled by the primary-id native load and handed to later loadNativeAd callers instead of
     * loading again; the resource-id and custom-id loads deliver their ads without storing them
     * here.
     */
    private static NativeAd nativeAd;

    /**
     * Instance face of the static state: its getters and setters forward to AdManager's static
     * members, and the load methods read that state through them.
     */
    public static final class AdController {
        private AdController() {
        }

        public interface AdCloseCallback {
            void onComplete();
        }

        public interface NativeAdCallback {
            void onNativeAdLoaded(NativeAd nativeAd);

            void onNativeAdFailed();
        }

        /**
         * Package-level entry for the load listeners, which sit outside AdManager and cannot call
         * the private onAdLoadFailed directly.
         */
        public static final void accessOnAdLoadFailed(AdController adController) {
            adController.onAdLoadFailed();
        }

        /**
         * Lets NativeRetryListener start the private custom-id native load after its retry.
         */
        public static final void accessLoadCustomNativeAd(AdController adController, Activity activity,
                NativeAdCallback nativeAdCallback) {
            adController.loadCustomNativeAd(activity, nativeAdCallback);
        }

        public final int getMaxRetries() {
            return AdManager.getMaxRetries();
        }

        public final int getRetryCount() {
            return AdManager.getRetryCount();
        }

        public final NativeAdCallback getNativeAdCallback() {
            return AdManager.getNativeAdCallback();
        }

        public final NativeAd getNativeAd() {
            return AdManager.getNativeAd();
        }

        public final boolean isCanShowAd() {
            return AdManager.isCanShowAd();
        }

        public final void setRetryCount(int count) {
            AdManager.setRetryCount(count);
        }

        public final void setCanShowAd(boolean canShow) {
            AdManager.setCanShowAd(canShow);
        }

        public final void setNativeAdCallback(NativeAdCallback nativeAdCallback) {
            AdManager.setNativeAdCallback(nativeAdCallback);
        }

        public final void setNativeAd(NativeAd nativeAd) {
            AdManager.setNativeAd(nativeAd);
        }

        /**
         * Loads a rewarded ad into AppState.rewardedAd through RewardedLoadCallback using the
         * remote config's reward id, or through RewardedCacheCallback with the reward_ads resource
         * when AppState.isAdShown is true. With no config or no usable id the stored rewarded ad
         * is cleared instead, and nothing is loaded.
         */
        public final void loadRewardedAd(Activity activity) {
            if (!AppState.isAdShown) {
                Unit unit;
                if (AdManager.getRemoteConfig() == null) {
                    unit = null;
                } else {
                    RemoteConfigModel remoteConfig = AdManager.getRemoteConfig();
                    boolean hasAdId;
                    String adRewardAdId1;
                    // A null id and an id rejected by isBlank both count as no id.
                    if (remoteConfig != null && (adRewardAdId1 = remoteConfig.getAdRewardAdId1()) != null
                            && !kotlin.text.StringsKt.isBlank(adRewardAdId1)) {
                        hasAdId = true;
                    } else {
                        hasAdId = false;
                    }
                    if (hasAdId) {
                        RemoteConfigModel lengthCheckConfig = AdManager.getRemoteConfig();
                        Boolean notEmpty;
                        String lengthCheckId;
                        if (lengthCheckConfig != null && (lengthCheckId = lengthCheckConfig.getAdRewardAdId1()) != null) {
                            // A second read of the same id; an id that passed isBlank has at least
                            // one character, so this is true whenever the config was not changed
                            // between the two reads.
                            notEmpty = lengthCheckId.length() > 0;
                        } else {
                            notEmpty = null;
                        }
                        if (notEmpty) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            RemoteConfigModel loadConfig = AdManager.getRemoteConfig();
                            RewardedAd.load(activity, loadConfig == null ? null : loadConfig.getAdRewardAdId1(),
                                    adRequest, new RewardedLoadCallback());
                        } else {
                            AppState.rewardedAd = null;
                        }
                    } else {
                        AppState.rewardedAd = null;
                    }
                    unit = Unit.INSTANCE;
                }
                // unit stays null only when the config itself was null at the first check, so this
                // clears the stored ad for that case too.
                if (unit == null) {
                    AppState.rewardedAd = null;
                }
            } else {
                // With AppState.isAdShown set, the id comes from the reward_ads string resource
                // and the remote config is not consulted.
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(activity, activity.getResources().getString(R.string.reward_ads), adRequest,
                        new RewardedCacheCallback());
            }
        }

        /**
         * Loads an interstitial from the config's custom id through
         * InterstitialShowOnLoadCallback, which stores it in AppState.interstitialAd and, if
         * showOnLoad is true, shows it at once and releases adCloseCallback when it closes or
         * cannot load. When no custom id is available the cached interstitial is cleared and
         * adCloseCallback runs right away, exactly once. Called directly, and as the fallback from
         * both retry callbacks.
         */
        public final void loadInterstitial(Activity activity, AdCloseCallback adCloseCallback, boolean showOnLoad) {
            Unit unit;
            outer: {
                if (AdManager.getRemoteConfig() != null) {
                    RemoteConfigModel remoteConfig = AdManager.getRemoteConfig();
                    boolean hasAdId;
                    String interstitialCustom;
                    if (remoteConfig != null && (interstitialCustom = remoteConfig.getInterstitialCustom()) != null
                            && !kotlin.text.StringsKt.isBlank(interstitialCustom)) {
                        hasAdId = true;
                    } else {
                        hasAdId = false;
                    }
                    if (hasAdId) {
                        RemoteConfigModel lengthCheckConfig = AdManager.getRemoteConfig();
                        Boolean notEmpty;
                        String lengthCheckId;
                        if (lengthCheckConfig != null && (lengthCheckId = lengthCheckConfig.getInterstitialCustom()) != null) {
                            notEmpty = lengthCheckId.length() > 0;
                        } else {
                            notEmpty = null;
                        }
                        if (notEmpty) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            RemoteConfigModel loadConfig = AdManager.getRemoteConfig();
                            if (loadConfig == null) {
                                unit = null;
                                break outer;
                            }
                            String adUnitId = loadConfig.getInterstitialCustom();
                            if (adUnitId == null) {
                                unit = null;
                                break outer;
                            }
                            // With showOnLoad false the callback only caches the ad, and
                            // adCloseCallback is not run on this path whether the load succeeds or
                            // fails.
                            InterstitialAd.load(activity, adUnitId, adRequest,
                                    new InterstitialShowOnLoadCallback(showOnLoad, activity, adCloseCallback));
                            unit = Unit.INSTANCE;
                            break outer;
                        }
                    }
                    // No usable custom id. The unit bookkeeping makes adCloseCallback run once: a
                    // non-null callback is run here and unit is set, so the block after the label
                    // skips it; a null callback leaves unit null, and that block only clears the
                    // ad again.
                    AppState.interstitialAd = null;
                    if (adCloseCallback == null) {
                        unit = null;
                    } else {
                        adCloseCallback.onComplete();
                        unit = Unit.INSTANCE;
                    }
                } else {
                    unit = null;
                }
            }
            // Also reached when the config was null at the start or the id vanished on the re-read
            // before loading; both cases clear the cached ad and release the caller.
            if (unit == null) {
                AppState.interstitialAd = null;
                if (adCloseCallback != null) {
                    adCloseCallback.onComplete();
                }
            }
        }

        /**
         * Preloads an interstitial into AppState.interstitialAd from the config's primary
         * interstitial id, handing adCloseCallback to InterstitialRetryLoadCallback, which repeats
         * this call on a first failure and falls back to loadInterstitial on a second. With
         * AppState.isAdShown set it loads the interstitial_full_screen resource through
         * InterstitialPreloadCallback instead, and adCloseCallback is not used.
         */
        public final void cacheInterstitial(Activity activity, AdCloseCallback adCloseCallback) {
            if (!AppState.isAdShown) {
                Unit unit;
                outer: {
                    if (AdManager.getRemoteConfig() != null) {
                        RemoteConfigModel remoteConfig = AdManager.getRemoteConfig();
                        boolean hasAdId;
                        String adInterstitialAdId1;
                        if (remoteConfig != null && (adInterstitialAdId1 = remoteConfig.getAdInterstitialAdId1()) != null
                                && !kotlin.text.StringsKt.isBlank(adInterstitialAdId1)) {
                            hasAdId = true;
                        } else {
                            hasAdId = false;
                        }
                        if (hasAdId) {
                            RemoteConfigModel lengthCheckConfig = AdManager.getRemoteConfig();
                            Boolean notEmpty;
                            String lengthCheckId;
                            if (lengthCheckConfig != null
                                    && (lengthCheckId = lengthCheckConfig.getAdInterstitialAdId1()) != null) {
                                notEmpty = lengthCheckId.length() > 0;
                            } else {
                                notEmpty = null;
                            }
                            if (notEmpty) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                RemoteConfigModel loadConfig = AdManager.getRemoteConfig();
                                if (loadConfig == null) {
                                    unit = null;
                                    break outer;
                                }
                                String adUnitId = loadConfig.getAdInterstitialAdId1();
                                if (adUnitId == null) {
                                    unit = null;
                                    break outer;
                                }
                                // A successful load only stores the ad; the retry callback does
                                // not call adCloseCallback on success.
                                InterstitialAd.load(activity, adUnitId, adRequest,
                                        new InterstitialRetryLoadCallback(activity, adCloseCallback));
                                unit = Unit.INSTANCE;
                                break outer;
                            }
                        }
                        // Same no-id handling as in loadInterstitial: the cached ad is cleared and
                        // a non-null callback runs once.
                        AppState.interstitialAd = null;
                        if (adCloseCallback == null) {
                            unit = null;
                        } else {
                            adCloseCallback.onComplete();
                            unit = Unit.INSTANCE;
                        }
                    } else {
                        unit = null;
                    }
                }
                if (unit == null) {
                    AppState.interstitialAd = null;
                    if (adCloseCallback != null) {
                        adCloseCallback.onComplete();
                    }
                }
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(activity, activity.getResources().getString(R.string.interstitial_full_screen),
                        adRequest, new InterstitialPreloadCallback());
            }
        }

        /**
         * Loads an interstitial from the primary id and shows it as soon as it loads via
         * InterstitialRetryShowCallback, which falls back to the custom id with showOnLoad true if
         * the load fails. The load only starts when the config also reports
         * getInterstitialStatus() true; otherwise the cached ad is cleared and adCloseCallback
         * runs at once.
         */
        public final void loadAndShowInterstitial(Activity activity, AdCloseCallback adCloseCallback) {
            if (!AppState.isAdShown) {
                // Refetches the config when the static copy is still null, which the other loads
                // here do not do.
                if (AdManager.getRemoteConfig() == null) {
                    AdManager.setRemoteConfig(MyApplication.Companion.getRemoteConfig());
                }
                RemoteConfigModel remoteConfig = AdManager.getRemoteConfig();
                Unit unit;
                outer: {
                    if (remoteConfig != null) {
                        String adInterstitialAdId1 = remoteConfig.getAdInterstitialAdId1();
                        if (adInterstitialAdId1 != null && !kotlin.text.StringsKt.isBlank(adInterstitialAdId1)) {
                            String lengthCheckId = remoteConfig.getAdInterstitialAdId1();
                            if (lengthCheckId != null && lengthCheckId.length() > 0
                                    && remoteConfig.getInterstitialStatus()) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                // The id checks above use the local remoteConfig snapshot, but the
                                // load re-reads the static field, hence the extra null checks.
                                RemoteConfigModel loadConfig = AdManager.getRemoteConfig();
                                if (loadConfig == null) {
                                    unit = null;
                                    break outer;
                                }
                                String adUnitId = loadConfig.getAdInterstitialAdId1();
                                if (adUnitId == null) {
                                    unit = null;
                                    break outer;
                                }
                                InterstitialAd.load(activity, adUnitId, adRequest,
                                        new InterstitialRetryShowCallback(activity, adCloseCallback));
                                unit = Unit.INSTANCE;
                                break outer;
                            }
                        }
                        AppState.interstitialAd = null;
                        if (adCloseCallback == null) {
                            unit = null;
                        } else {
                            adCloseCallback.onComplete();
                            unit = Unit.INSTANCE;
                        }
                    } else {
                        unit = null;
                    }
                }
                if (unit == null) {
                    AppState.interstitialAd = null;
                    if (adCloseCallback != null) {
                        adCloseCallback.onComplete();
                    }
                }
            } else {
                // With AppState.isAdShown set, the resource-id ad is loaded through
                // InterstitialCacheCallback, which only stores it: it is not shown here and
                // adCloseCallback is not called.
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(activity, activity.getResources().getString(R.string.interstitial_full_screen),
                        adRequest, new InterstitialCacheCallback());
            }
        }

        // Without showNow, the ad is only shown on every maxRetries-th call.
        public final void showInterstitial(Activity activity, boolean showNow, AdCloseCallback adCloseCallback) {
            // Shows the cached AppState.interstitialAd behind the loading dialog of DialogHelper,
            // or releases the caller at once when no ad is cached or the interval says skip. With
            // an ad, adCloseCallback is passed to the full-screen callback and runs when the ad is
            // dismissed or fails to show.
            InterstitialAd interstitialAd;
            if (showNow) {
                if (AppState.interstitialAd != null) {
                    // AdConfirmShowCallback captures AppState.interstitialAd when constructed here
                    // and shows that ad when the dialog reports done; the full-screen callback set
                    // just below goes on the same cached ad so its dismissal reaches
                    // adCloseCallback.
                    new DialogHelper(activity).showAdsLoadingDialogSimple(activity, new AdConfirmShowCallback(activity));
                    interstitialAd = AppState.interstitialAd;
                    // Re-read of the shared field; if it was cleared in the meantime, the method
                    // returns without setting a callback, and adCloseCallback is not run.
                    if (interstitialAd == null) {
                        return;
                    }
                    interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(activity, adCloseCallback));
                    return;
                }
                Utils.logDebug("CustomAds", "showInterstitial else....");
                // Nothing is cached, so start a preload plus a load-and-show, and release the
                // caller at once without waiting for either; the load-and-show gets no callback,
                // so the caller is released only once.
                cacheInterstitial(activity, null);
                // Both loads write AppState.interstitialAd on success, so whichever finishes last
                // is what the next call finds cached.
                loadAndShowInterstitial(activity, null);
                try {
                    if (adCloseCallback != null) {
                        adCloseCallback.onComplete();
                    }
                    return;
                } catch (Throwable th) {
                }
            } else if (AppState.adShowCount != getMaxRetries()) {
                Log.e("CustomAds", "showInterstitial: " + AppState.adShowCount);
                // Counts skipped calls. Starting from 0, calls one to five raise the count to 5
                // without an ad, and the sixth sees 5, resets to 0 and tries to show; only a count
                // exactly equal to getMaxRetries() reaches that branch.
                AppState.adShowCount = AppState.adShowCount + 1;
                Log.e("CustomAds", "showInterstitial after...: " + AppState.adShowCount);
                try {
                    if (adCloseCallback != null) {
                        adCloseCallback.onComplete();
                    }
                    return;
                } catch (Throwable th) {
                }
            } else {
                AppState.adShowCount = 0;
                if (AppState.interstitialAd != null) {
                    // Same dialog-then-callback order as the showNow path, with the fallback pair
                    // of callbacks; on dismissal InterstitialFallbackShowCallback clears the cache
                    // and preloads the next ad.
                    new DialogHelper(activity).showAdsLoadingDialogSimple(activity,
                            new AdConfirmFallbackCallback(activity));
                    interstitialAd = AppState.interstitialAd;
                    if (interstitialAd == null) {
                        return;
                    }
                    interstitialAd.setFullScreenContentCallback(
                            new InterstitialFallbackShowCallback(activity, adCloseCallback));
                    return;
                }
                Utils.logDebug("CustomAds", "showInterstitial else....");
                // Unlike the showNow path, only a preload starts here, so nothing is shown for
                // this call; the count is already reset, so the next show waits another full
                // interval.
                cacheInterstitial(activity, null);
                try {
                    if (adCloseCallback != null) {
                        adCloseCallback.onComplete();
                    }
                    return;
                } catch (Throwable th) {
                }
            }
            // Reached only when onComplete threw. The Throwable was caught above and is dropped
            // here rather than rethrown.
        }

        /**
         * Delivers a native ad to nativeAdCallback: the stored nativeAd if there is one, otherwise
         * a fresh load from the config's primary native id, retried by NativeRetryListener and
         * then tried with the custom id. With AppState.isAdShown set it loads the native_ads
         * resource with NativeFailureListener instead, unless an ad is already stored.
         */
        public final void loadNativeAd(Activity activity, NativeAdCallback nativeAdCallback) {
            AdController adController = AdManager.instance;
            // Stored before any load so the failure listeners, which call onAdLoadFailed, report
            // to this call's callback.
            adController.setNativeAdCallback(nativeAdCallback);
            NativeAd cachedAd;
            if (!AppState.isAdShown) {
                // With no config this returns without calling either callback method, unlike the
                // no-id case below.
                if (AdManager.getRemoteConfig() == null) {
                    return;
                }
                RemoteConfigModel remoteConfig = AdManager.getRemoteConfig();
                boolean notEmpty = true;
                boolean hasAdId;
                String adNativeAdId1;
                if (remoteConfig != null && (adNativeAdId1 = remoteConfig.getAdNativeAdId1()) != null
                        && !kotlin.text.StringsKt.isBlank(adNativeAdId1)) {
                    hasAdId = true;
                } else {
                    hasAdId = false;
                }
                AdLoader adLoader = null;
                Object result = null;
                if (hasAdId) {
                    RemoteConfigModel lengthCheckConfig = AdManager.getRemoteConfig();
                    String lengthCheckId;
                    if (lengthCheckConfig == null || (lengthCheckId = lengthCheckConfig.getAdNativeAdId1()) == null
                            || lengthCheckId.length() <= 0) {
                        notEmpty = false;
                    }
                    if (notEmpty) {
                        // A stored ad is reused and no request is made; with a null callback the
                        // call does nothing.
                        if (adController.getNativeAd() != null) {
                            if (nativeAdCallback == null) {
                                return;
                            }
                            cachedAd = adController.getNativeAd();
                            nativeAdCallback.onNativeAdLoaded(cachedAd);
                            return;
                        }
                        RemoteConfigModel loadConfig = AdManager.getRemoteConfig();
                        if (loadConfig != null) {
                            String adUnitId = loadConfig.getAdNativeAdId1();
                            if (adUnitId != null) {
                                // Cached for later calls before being delivered.
                                adLoader = new AdLoader.Builder(activity, adUnitId).forNativeAd((nativeAd) -> {
                                    AdManager.instance.setNativeAd(nativeAd);
                                    if (nativeAdCallback != null) {
                                        nativeAdCallback.onNativeAdLoaded(nativeAd);
                                    }
                                }).withAdListener(new NativeRetryListener(activity, nativeAdCallback)).build();
                                result = adLoader;
                            }
                        }
                        // result is null only if the config or id disappeared on this re-read; the
                        // method then returns without loading or reporting failure.
                        if (result == null) {
                            return;
                        }
                        adLoader.loadAd(new AdRequest.Builder().build());
                        return;
                    }
                }
                // No usable primary id: failure is reported straight away and the custom id is not
                // tried; an exception from the callback is swallowed.
                try {
                    if (nativeAdCallback != null) {
                        nativeAdCallback.onNativeAdFailed();
                        result = Unit.INSTANCE;
                    }
                } catch (Throwable th) {
                }
                return;
            }
            // The resource-id ad is delivered but not stored in nativeAd, so later calls on this
            // branch load again unless the primary path has stored one.
            if (getNativeAd() == null) {
                new AdLoader.Builder(activity, activity.getResources().getString(R.string.native_ads))
                        .forNativeAd((nativeAd) -> {
                            if (nativeAdCallback != null) {
                                nativeAdCallback.onNativeAdLoaded(nativeAd);
                            }
                        }).withAdListener(new NativeFailureListener()).build()
                        .loadAd(new AdRequest.Builder().build());
                return;
            }
            if (nativeAdCallback == null) {
                return;
            }
            cachedAd = getNativeAd();
            nativeAdCallback.onNativeAdLoaded(cachedAd);
        }

        /**
         * Loads a native ad from the config's custom id, used by NativeRetryListener after the
         * primary id failed on its retry. A loaded ad goes to nativeAdCallback without being
         * stored; a failed load goes through AdFailureListener to whichever callback is stored
         * then; a missing config or id calls onNativeAdFailed directly, swallowing any exception
         * it throws.
         */
        private final void loadCustomNativeAd(Activity activity, NativeAdCallback nativeAdCallback) {
            AdManager.instance.setNativeAdCallback(nativeAdCallback);
            RemoteConfigModel remoteConfig = AdManager.getRemoteConfig();
            Object result;
            outer: {
                if (remoteConfig == null) {
                    result = null;
                } else {
                    RemoteConfigModel blankCheckConfig = AdManager.getRemoteConfig();
                    boolean notEmpty = true;
                    boolean hasAdId;
                    String nativeCustom;
                    if (blankCheckConfig != null && (nativeCustom = blankCheckConfig.getNativeCustom()) != null
                            && !kotlin.text.StringsKt.isBlank(nativeCustom)) {
                        hasAdId = true;
                    } else {
                        hasAdId = false;
                    }
                    if (hasAdId) {
                        RemoteConfigModel lengthCheckConfig = AdManager.getRemoteConfig();
                        String lengthCheckId;
                        if (lengthCheckConfig == null || (lengthCheckId = lengthCheckConfig.getNativeCustom()) == null
                                || lengthCheckId.length() <= 0) {
                            notEmpty = false;
                        }
                        if (notEmpty) {
                            RemoteConfigModel loadConfig = AdManager.getRemoteConfig();
                            new AdLoader.Builder(activity, loadConfig == null ? null : loadConfig.getNativeCustom())
                                    .forNativeAd((nativeAd) -> {
                                        if (nativeAdCallback != null) {
                                            nativeAdCallback.onNativeAdLoaded(nativeAd);
                                        }
                                    }).withAdListener(new AdFailureListener()).build()
                                    .loadAd(new AdRequest.Builder().build());
                            result = Unit.INSTANCE;
                            break outer;
                        }
                    }
                    // Reached when the custom id is null or blank: the failure is reported here
                    // and result is set so the block below does not report it a second time.
                    try {
                        if (nativeAdCallback != null) {
                            nativeAdCallback.onNativeAdFailed();
                        }
                    } catch (Throwable th) {
                    }
                    result = Unit.INSTANCE;
                }
            }
            // Only a null config leaves result null.
            if (result == null) {
                try {
                    if (nativeAdCallback != null) {
                        nativeAdCallback.onNativeAdFailed();
                    }
                } catch (Throwable th) {
                }
            }
        }

        /**
         * Reports a failed native load to the stored callback rather than to the one passed with
         * the load, so a newer loadNativeAd call receives the earlier load's failure.
         */
        private final void onAdLoadFailed() {
            if (getNativeAdCallback() != null) {
                NativeAdCallback nativeAdCallback = getNativeAdCallback();
                if (nativeAdCallback != null) {
                    nativeAdCallback.onNativeAdFailed();
                }
            }
        }
    }

    /**
     * True only inside the free-access window (see Utils.isWithinValidWindow, which is false
     * there). A stored time that can't be read counts as no free access.
     */
    public static boolean isAdFree() {
        try {
            return !Utils.isWithinValidWindow();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    public static final int getMaxRetries() {
        return maxRetries;
    }

    public static final int getRetryCount() {
        return retryCount;
    }

    public static final AdController.NativeAdCallback getNativeAdCallback() {
        return nativeAdCallback;
    }

    public static final RemoteConfigModel getRemoteConfig() {
        return remoteConfig;
    }

    public static final NativeAd getNativeAd() {
        return nativeAd;
    }

    public static final boolean isCanShowAd() {
        return canShowAd;
    }

    public static final void setRetryCount(int count) {
        retryCount = count;
    }

    public static final void setCanShowAd(boolean canShow) {
        canShowAd = canShow;
    }

    public static final void setNativeAdCallback(AdController.NativeAdCallback nativeAdCallback) {
        AdManager.nativeAdCallback = nativeAdCallback;
    }

    public static final void setRemoteConfig(RemoteConfigModel remoteConfigModel) {
        remoteConfig = remoteConfigModel;
    }

    public static final void setNativeAd(NativeAd nativeAd) {
        AdManager.nativeAd = nativeAd;
    }
}
