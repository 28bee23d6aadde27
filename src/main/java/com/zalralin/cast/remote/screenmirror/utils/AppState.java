package com.zalralin.cast.remote.screenmirror.utils;

import com.castsdk.core.AppInfo;
import com.castsdk.device.ConnectableDevice;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.model.ReceivedMediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide mutable state shared across screens. None of it is synchronized or persisted, and
 * all of it resets when the process restarts.
 */
public class AppState {
    public static MediaModel selectedMedia;

    public static ArrayList<MediaModel> mediaList;
    public static ArrayList<MediaModel> recentMedia=new ArrayList<>();
    public static ReceivedMediaData receivedMediaData;
    public static boolean isCasting = false;
    public static ConnectableDevice connectedDevice;
    public static List<AppInfo> appList=new ArrayList<>();
    /** The kind of list the media screen shows (5 image folders, 2 images, 7 video folders ...). */
    public static int currentMediaType = 5;
    public static boolean isFirstLaunch = true;
    /** True keeps the manifest's ad app id instead of the one from the remote config. */
    public static boolean skipAdAppIdUpdate = false;
    public static boolean isAdShown = false;
    /**
     * Seconds between slideshow images, read from the settings store before each use.
     */
    public static int slideshowDuration = 5*1000;
    public static InterstitialAd interstitialAd = null;
    public static int adShowCount = 0;
    /**
     * Evaluated once, when AppState is first loaded. It needs the application object to exist by
     * then, and later setCount calls do not update it.
     */
    public static int sessionLimit = MyApplication.Companion.getApplication().getSettingsStore().getCount();
    public static RewardedAd rewardedAd = null;
    public static String titleKey = "title";
    public static String fragmentRequestKey ="fragmentReq";
    public static int typeFirst = 0;
    public static int typeSecond = 1;
}
