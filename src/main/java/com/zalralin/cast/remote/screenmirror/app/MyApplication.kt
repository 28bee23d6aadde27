/*
 * Application entry point that starts the ad, analytics, crash and push SDKs, follows the
 * foreground activity, and loads a remote config that can trigger an update dialog. onCreate
 * stores the singleton and registers this class for activity lifecycle callbacks, so
 * currentActivity is known before any dialog is needed. A fetched config goes through the
 * listener's onStart, onResponse and onSuccess: it is parsed into the shared companion model,
 * saved as JSON through AppPrefs, and then checkForUpdate decides whether displayUpdateDialog
 * opens a non-cancelable dialog on the current activity. The companion holds the singleton, the
 * in-memory config and the shared preferences store.
 */
package com.zalralin.cast.remote.screenmirror.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.castsdk.device.ConnectableDevice
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.gson.Gson
import androidx.multidex.MultiDex
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.onesignal.OneSignal
import com.zalralin.cast.remote.screenmirror.R
import com.zalralin.cast.remote.screenmirror.model.RemoteConfigModel
import com.zalralin.cast.remote.screenmirror.utils.AppOpenManager
import com.zalralin.cast.remote.screenmirror.utils.AppState
import com.zalralin.cast.remote.screenmirror.utils.AppPrefs
import com.zalralin.cast.remote.screenmirror.utils.HttpRequestTask
import com.zalralin.cast.remote.screenmirror.utils.Utils
import com.zalralin.cast.remote.screenmirror.utils.Utils.logDebug
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Registers itself as its own ActivityLifecycleCallbacks, so the same object that owns the update
 * dialog also knows which activity can host it.
 */
class MyApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Written only by the lifecycle callbacks below, so it holds the last activity seen in
     * created, started, resumed or paused, and stays null until the first activity is created.
     */
    var currentActivity: Activity? = null
        private set
    /**
     * Live list handed out by getConnectedDevices; callers that change it change this list.
     */
    private var connectedDevices: ArrayList<ConnectableDevice> = ArrayList()
    /**
     * Kept so a second displayUpdateDialog call can dismiss the previous dialog and so the click
     * handlers can close it.
     */
    private var updateDialog: Dialog? = null

    /**
     * Static state shared by the whole process; it only works after onCreate has set instance.
     */
    companion object {

        /**
         * Set in onCreate; before that, activity throws and context fails on its !!.
         */
        private var instance: MyApplication? = null

        // RemoteConfig
        private var remoteConfig: RemoteConfigModel? = null

        /**
         * Created lazily by the instance property settingsStore, so every instance and caller
         * shares one AppPrefs built with the application.
         */
        @SuppressLint("StaticFieldLeak")
        private var settingsStore: AppPrefs? = null

        /**
         * Throws a NullPointerException if read before onCreate has run.
         */
        val activity: Activity?
            get() = application!!.currentActivity

        /**
         * Prefers the application context and falls back to the application object itself; both
         * fail if instance is still null.
         */
        val context: Context
            get() = application?.applicationContext ?: application!!

        // Synchronized getter for the singleton instance
        @get:Synchronized
        val application: MyApplication?
            get() = instance

        /**
         * Reads the persisted JSON rather than the in-memory config, so each call gives a separate
         * object; Gson returns null when nothing is stored.
         */
        @JvmStatic
        fun loadRemoteConfig(): RemoteConfigModel? {
            val gson = Gson()
            val json = application?.settingsStore?.remoteConfig
            return gson.fromJson(json, RemoteConfigModel::class.java)
        }

        /**
         * Returns the in-memory model that the request listener fills; it is replaced with an
         * empty model whenever a fetch starts.
         */
        fun getRemoteConfig(): RemoteConfigModel? {
            return remoteConfig
        }

        fun setRemoteConfig(remoteConfigModel: RemoteConfigModel?) {
            remoteConfig = remoteConfigModel
        }

        /**
         * Ads SDK completion callback; the status is only logged.
         */
        private fun onAdsInitialized(initializationStatus: InitializationStatus) {
            logDebug("TAG", "onInitializationComplete: $initializationStatus")
        }

        /**
         * Highlights the first button and clears the second while it is touched; returning false
         * leaves the event unconsumed so the view still delivers its click.
         */
        private fun touchSelectFirst(cancelText: TextView?, okText: TextView?, view: View?, motionEvent: MotionEvent): Boolean {
            cancelText?.isSelected = true
            okText?.isSelected = false
            return false
        }

        /**
         * Same as touchSelectFirst with the highlight moved to the second button.
         */
        private fun touchSelectSecond(cancelText: TextView?, okText: TextView?, view: View?, motionEvent: MotionEvent): Boolean {
            cancelText?.isSelected = false
            okText?.isSelected = true
            return false
        }

        /**
         * Static helper, so the application is passed in to reach its dialog.
         */
        private fun onLaterClick(cancelText: TextView?, okText: TextView?, application: MyApplication, view: View?) {
            cancelText?.isSelected = true
            okText?.isSelected = false
            application.updateDialog?.dismiss()
        }

        /**
         * Closes the dialog first, then opens the configured download URL from the foreground
         * activity.
         */
        private fun onUpdateClick(cancelText: TextView?, okText: TextView?, application: MyApplication, view: View?) {
            cancelText?.isSelected = false
            okText?.isSelected = true

            application.updateDialog?.dismiss()

            // Nothing opens when there is no config or the URL is null or blank; the dialog is
            // still dismissed.
            if (remoteConfig != null) {
                if (
                    remoteConfig?.versionDownloadUrl != null &&
                    !remoteConfig!!.versionDownloadUrl!!.isBlank()
                ) {
                    if (remoteConfig!!.versionDownloadUrl!!.isNotEmpty()) {
                        // The page opens from the activity in front, which the dialog was shown on.
                        try {
                            application.currentActivity?.startActivityForResult(
                                Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfig?.versionDownloadUrl)),
                                100
                            )
                        } catch (exception: ActivityNotFoundException) {
                            // When no app can handle the configured URL, a market details link for
                            // the package is tried instead, with the same request code 100.
                            application.currentActivity?.startActivityForResult(
                                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.zalralin.cast.remote.screenmirror")),
                                100
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The order matters: instance must be set before the settingsStore lookup and before any
     * companion getter is used.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        // Without this registration currentActivity stays null and showUpdateDialog has nowhere to
        // show the dialog.
        registerActivityLifecycleCallbacks(this)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this) { initializationStatus ->
            onAdsInitialized(
                initializationStatus
            )
        }

        // Devices whose IDs are listed here get test ads from the Mobile Ads SDK; the
        // configuration must be applied through setRequestConfiguration to take effect.
        val testDeviceIds =
            listOf(
                "B351C7038D1F8292996ADCFB81A15CB9"
            )
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        MobileAds.setRequestConfiguration(configuration)

        // The manager is built with the application; no reference to it is kept here.
        AppOpenManager(this)

        // The key comes from string resources; Analytics and Crashes are the two App Center
        // services started.
        AppCenter.start(
            this,
            getString(R.string.STR_APP_CENTER_KEY),
            Analytics::class.java,
            Crashes::class.java
        )
        Crashes.hasCrashedInLastSession()
        Crashes.getLastSessionCrashReport()
        Crashes.hasReceivedMemoryWarningInLastSession()
        // Crash reporting is switched on after AppCenter.start has started the Crashes service.
        Crashes.setEnabled(true)

        // Verbose logging goes to logcat, while the second level turns off on-screen log alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        OneSignal.initWithContext(this)
        OneSignal.setAppId("ONESIGNAL_APP_ID")

        // A fetch runs only when the stored config string exists and is empty; a stored config or
        // a null string skips the fetch and only logs.
        if (instance != null) {
            val remoteConfigString = instance!!.settingsStore?.remoteConfig
            if (remoteConfigString != null && remoteConfigString.isEmpty()) {
                logDebug("MyApplication", "onCreate if...: ")
                fetchRemoteConfig()

            } else {
                logDebug("MyApplication", "onCreate else...: ")
            }
        }
    }

    /**
     * MultiDex.install has to run here, before onCreate, so classes in secondary dex files can be
     * loaded on platforms without native multidex.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Each of these four callbacks overwrites currentActivity with the activity passed in.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        currentActivity = activity
    }

    /**
     * Stopped, saved and destroyed activities are ignored, so currentActivity keeps its last
     * value.
     */
    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    fun getConnectedDevices(): ArrayList<ConnectableDevice> {
        return connectedDevices
    }

    /**
     * Replaces the list reference instead of copying into the existing list.
     */
    fun setConnectedDevices(devices: ArrayList<ConnectableDevice>) {
        this.connectedDevices = devices
    }

    /**
     * Lazily creates the shared store on first access and then returns the same object.
     */
    val settingsStore: AppPrefs?
        get() {
            if (Companion.settingsStore == null)
                Companion.settingsStore = AppPrefs(this)
            return Companion.settingsStore
        }

    /**
     * Request id 11011 goes to HttpRequestTask with no body; the URL can be overridden through the
     * remoteconfig.url system property, and the results arrive in remoteConfigListener.
     */
    private fun fetchRemoteConfig() {
        HttpRequestTask(
            applicationContext,
            11011,
            System.getProperty("remoteconfig.url", " https://config.example/api.php?id=68"),
            null,
            remoteConfigListener
        ).execute()
    }

    /**
     * Callbacks for the remote-config request. onStart resets the model, onResponse fills it, and
     * onSuccess persists it and runs the update check.
     */
    private val remoteConfigListener: HttpRequestTask.RequestCallback = object : HttpRequestTask.RequestCallback {

        // Persists the fetched config, swaps the ad app id in the meta-data bundle, then checks for an update
        override fun onSuccess() {
            // The whole parsed model is stored as JSON, which is what loadRemoteConfig later reads
            // back.
            if (remoteConfig != null) {
                val gson = Gson()
                application?.settingsStore?.remoteConfig = gson.toJson(remoteConfig)
            }
            try {
                // AppState.skipAdAppIdUpdate turns off the whole meta-data step; checkForUpdate
                // below runs either way.
                if (!AppState.skipAdAppIdUpdate) {
                    val applicationInfo: ApplicationInfo =
                        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    val metaData = applicationInfo.metaData
                    logDebug(
                        "MyApplication",
                        "Old Ad Unit KEY ----> : " + metaData.getString(resources.getString(R.string.str_old_ad_mob_key))
                    )
                    // The literal string "null", which the server can send, is treated like a
                    // missing id.
                    if (remoteConfig?.adAppId != null && remoteConfig?.adAppId != "null") {
                        if (!remoteConfig?.adAppId.isNullOrEmpty()) {
                            // metaData is the same bundle, so the "New" log below reads the value
                            // just put.
                            applicationInfo.metaData.putString(
                                resources.getString(R.string.str_old_ad_mob_key),
                                remoteConfig?.adAppId
                            )
                            logDebug(
                                "MyApplication",
                                "New Ad Unit KEY ----> : " + metaData.getString(resources.getString(R.string.str_old_ad_mob_key))
                            )
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing package is only printed, so the update check still runs.
                e.printStackTrace()
            }
            checkForUpdate()
        }

        // Starting from a fresh model means any field the response leaves out keeps the model
        // default, not a value from an earlier fetch.
        override fun onStart() {
            setRemoteConfig(RemoteConfigModel())
        }

        // Every key is optional; a JSONException stops parsing at that point and keeps the fields
        // already set.
        override fun onResponse(response : String?) {
            if (response != null) {
                try {
                    val jsonObject = JSONObject(response)

                    if (jsonObject.has("adAppId")) {
                        remoteConfig?.adAppId = jsonObject.getString("adAppId")
                    }
                    if (jsonObject.has("appPrivacyUrl")) {
                        // An empty value or "null" in any case, such as "NULL", is stored as an
                        // empty privacy policy.
                        if (jsonObject.getString("appPrivacyUrl").isEmpty() || jsonObject.getString("appPrivacyUrl").equals("null", ignoreCase = true)) {
                            remoteConfig?.privacyPolicy = ""
                        } else {
                            remoteConfig?.privacyPolicy = jsonObject.getString("appPrivacyUrl")
                        }
                    }

                    // Ad unit ids are read only on the first launch; on other launches the fresh
                    // model keeps its defaults for them.
                    if (AppState.isFirstLaunch) {
                        if (jsonObject.has("adBanner")) {
                            val adBannerArray = jsonObject.getJSONArray("adBanner")
                            // isNull(0) is also true for an empty array, so an empty list sets
                            // nothing.
                            if (!adBannerArray.isNull(0)) {
                                // Exactly two entries fill both slots; any other non-empty length
                                // uses only the first, e.g. three entries set only adBannerAdId1.
                                if (adBannerArray.length() == 2) {
                                    // Each entry is re-parsed from its string form, and its adId
                                    // key is required, since getString throws without it.
                                    var adEntry: JSONObject = JSONObject(adBannerArray.get(0).toString())
                                    remoteConfig?.adBannerAdId1 = adEntry.getString("adId")
                                    adEntry = JSONObject(adBannerArray.get(1).toString())
                                    remoteConfig?.adBannerAdId2 = adEntry.getString("adId")
                                } else {
                                    val adEntry: JSONObject = JSONObject(adBannerArray.get(0).toString())
                                    remoteConfig?.adBannerAdId1 = adEntry.getString("adId")
                                }
                            }
                        }
                        // Same two-slot rule as adBanner, applied to interstitial ids.
                        if (jsonObject.has("adInterstitial")) {
                            val adInterstitialArray = jsonObject.getJSONArray("adInterstitial")
                            if (!adInterstitialArray.isNull(0)) {
                                if (adInterstitialArray.length() == 2) {
                                    var adEntry: JSONObject = JSONObject(adInterstitialArray.get(0).toString())
                                    remoteConfig?.adInterstitialAdId1 = adEntry.getString("adId")
                                    adEntry = JSONObject(adInterstitialArray.get(1).toString())
                                    remoteConfig?.adInterstitialAdId2 = adEntry.getString("adId")
                                } else {
                                    val adEntry: JSONObject = JSONObject(adInterstitialArray.get(0).toString())
                                    remoteConfig?.adInterstitialAdId1 = adEntry.getString("adId")
                                }
                            }
                        }
                        // Same two-slot rule, applied to rewarded ad ids.
                        if (jsonObject.has("adReward")) {
                            val adRewardArray = jsonObject.getJSONArray("adReward")
                            if (!adRewardArray.isNull(0)) {
                                if (adRewardArray.length() == 2) {
                                    var adEntry: JSONObject = JSONObject(adRewardArray.get(0).toString())
                                    remoteConfig?.adRewardAdId1 = adEntry.getString("adId")
                                    adEntry = JSONObject(adRewardArray.get(1).toString())
                                    remoteConfig?.adRewardAdId2 = adEntry.getString("adId")
                                } else {
                                    val adEntry: JSONObject = JSONObject(adRewardArray.get(0).toString())
                                    remoteConfig?.adRewardAdId1 = adEntry.getString("adId")
                                }
                            }
                        }
                        // Same two-slot rule, applied to app-open ad ids.
                        if (jsonObject.has("adAppOpen")) {
                            val adAppOpenArray = jsonObject.getJSONArray("adAppOpen")
                            if (!adAppOpenArray.isNull(0)) {
                                if (adAppOpenArray.length() == 2) {
                                    var adEntry: JSONObject = JSONObject(adAppOpenArray.get(0).toString())
                                    remoteConfig?.adAppOpenAdId1 = adEntry.getString("adId")
                                    adEntry = JSONObject(adAppOpenArray.get(1).toString())
                                    remoteConfig?.adAppOpenAdId2 = adEntry.getString("adId")
                                } else {
                                    val adEntry: JSONObject = JSONObject(adAppOpenArray.get(0).toString())
                                    remoteConfig?.adAppOpenAdId1 = adEntry.getString("adId")
                                }
                            }
                        }
                        // Same two-slot rule, applied to native ad ids.
                        if (jsonObject.has("adNative")) {
                            val adNativeArray = jsonObject.getJSONArray("adNative")
                            if (!adNativeArray.isNull(0)) {
                                if (adNativeArray.length() == 2) {
                                    var adEntry: JSONObject = JSONObject(adNativeArray.get(0).toString())
                                    remoteConfig?.adNativeAdId1 = adEntry.getString("adId")
                                    adEntry = JSONObject(adNativeArray.get(1).toString())
                                    remoteConfig?.adNativeAdId2 = adEntry.getString("adId")
                                } else {
                                    val adEntry: JSONObject = JSONObject(adNativeArray.get(0).toString())
                                    remoteConfig?.adNativeAdId1 = adEntry.getString("adId")
                                }
                            }
                        }
                    }

                    // Version Check...
                    if (jsonObject.has("versionCheck")) {
                        // org.json getBoolean accepts true/false as a boolean or as the strings
                        // "true" and "false".
                        remoteConfig?.versionCheck = jsonObject.getBoolean("versionCheck")
                    }
                    if (jsonObject.has("versionCode")) {
                        // The code is read as a string and parsed, so both 7 and "7" give 7.
                        val s = jsonObject.getString("versionCode")
                        remoteConfig?.versionCode = Integer.parseInt(s)
                    }
                    if (jsonObject.has("versionName")) {
                        remoteConfig?.versionName = jsonObject.getString("versionName")
                    }
                    if (jsonObject.has("versionDownloadUrl")) {
                        remoteConfig?.versionDownloadUrl = jsonObject.getString("versionDownloadUrl")
                    }
                    if (jsonObject.has("versionForceUpdate")) {
                        remoteConfig?.versionForceUpdate = jsonObject.getBoolean("versionForceUpdate")
                    }
                    if (jsonObject.has("isAppSuspend")) {
                        remoteConfig?.appSuspend = jsonObject.getBoolean("isAppSuspend")
                    }
                    if (jsonObject.has("versionUpdateMsg")) {
                        remoteConfig?.versionUpdateMsg = jsonObject.getString("versionUpdateMsg")
                    }
                    if (jsonObject.has("externalPrimaryAPI")) {
                        remoteConfig?.externalPrimaryAPI = jsonObject.getString("externalPrimaryAPI")
                    }
                    if (jsonObject.has("versionUpdateMsgImage")) {
                        // Only an array value is used; the first element is taken as text and
                        // parsed as its own JSON object, whose downloadUrl becomes the image.
                        val image = jsonObject["versionUpdateMsgImage"]
                        if (image is JSONArray) {
                            if (!image.isNull(0)) {
                                val json = image.getString(0)
                                val imageObject = JSONObject(json)
                                if (imageObject.has("downloadUrl")) {
                                    remoteConfig?.versionUpdateMsgImage = imageObject.getString("downloadUrl")
                                }
                            }
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        // Failures are not handled here and change no state.
        override fun onError(error: String?, statusCode: Int) {

        }

        // No request body and no extra headers are supplied for this request.
        override fun getParams(): RequestBody? {
            return null
        }

        override fun getHeaders(): HashMap<String, String>? {
            return null
        }
    }

    /**
     * Called from onSuccess after the config is persisted; it only decides whether to show the
     * dialog.
     */
    private fun checkForUpdate() {
        if (remoteConfig == null) {
            return
        }

        // A forced update or a suspended app shows the dialog without looking at versions.
        if (remoteConfig!!.versionForceUpdate || remoteConfig!!.appSuspend) {
            showUpdateDialog()
        } else {
            // Only logged; the literal parts give "1.5__-__6".
            val version = "1.5" + "__-__" + 6
            logDebug("version1234_default", version)
            if (remoteConfig!!.versionCheck) {
                // With version checking on, a null or blank remote name ends the check with no
                // dialog.
                if (remoteConfig!!.versionName == null || remoteConfig!!.versionName!!.isBlank()) {
                    return
                } else {
                    if (remoteConfig!!.versionName != null) {
                        // Both branches return, so any remote versionCode of 6 or lower ends the
                        // check; for example code 6 with name "2.0" shows nothing.
                        if (remoteConfig!!.versionCode <= 6 && "1.5" == remoteConfig?.versionName) {
                            return
                        } else if (remoteConfig!!.versionCode <= 6) {
                            return
                        }
                    }
                }
                if (remoteConfig!!.versionName != null && remoteConfig!!.versionName!!.length > 0) {
                    // Reached only with a code above 6; the dialog opens when Utils.isNewerVersion
                    // says the remote name is newer than "1.5".
                    if (Utils.isNewerVersion(remoteConfig!!.versionName!!, "1.5")) {
                        showUpdateDialog()
                    }
                }
            } else {
                // This branch runs only when versionCheck is false, so the condition here does not
                // hold and no dialog opens from it.
                if (remoteConfig!!.versionCheck && remoteConfig!!.versionCode > 6) {
                    showUpdateDialog()
                }
            }
        }
    }

    /**
     * Can be called again while a dialog is open; the old one is dismissed and the reference
     * replaced.
     */
    @SuppressLint("SetTextI18n")
    fun displayUpdateDialog(context: Context?) {
        if (updateDialog != null && updateDialog!!.isShowing) {
            updateDialog!!.dismiss()
        }

        // With a null context the dialog is null and every later step becomes a null-safe no-op,
        // so nothing is shown.
        updateDialog = if (context == null) null else Dialog(context, R.style.ThemeDialog)

        if (updateDialog != null) {
            updateDialog!!.setContentView(R.layout.dialog_update_app)
            // Back and outside touches cannot close it; only the buttons can.
            updateDialog!!.setCancelable(false)
        }

        val message = updateDialog?.findViewById<TextView>(R.id.txtUpdateMessage)
        val update = updateDialog?.findViewById<TextView>(R.id.btnUpdate)
        val later = updateDialog?.findViewById<TextView>(R.id.btnLater)

        if (remoteConfig != null) {
            // Later is disabled for forced updates and suspended apps, so Update is the only way
            // out.
            later?.isEnabled = !remoteConfig!!.versionForceUpdate && !remoteConfig!!.appSuspend
            if (
                remoteConfig?.versionUpdateMsg != null && !remoteConfig!!.versionUpdateMsg!!.isBlank()
            ) {
                if (remoteConfig!!.versionUpdateMsg!!.isNotEmpty()) {
                    if (message != null) {
                        // The text comes from the persisted copy; on the onSuccess path that copy
                        // was written just before, so it matches the in-memory message checked
                        // above.
                        val config = loadRemoteConfig()
                        message.text = "${config?.versionUpdateMsg}"
                    }
                }
            }
        }
        // Update starts highlighted, and the touch listeners move the highlight to whichever
        // button is pressed.
        later?.isSelected = false
        update?.isSelected = true

        if (later != null) {
            later.setOnTouchListener { view, motionEvent ->
                touchSelectFirst(later, update, view, motionEvent)
            }
        }
        if (update != null) {
            update.setOnTouchListener { view, motionEvent ->
                touchSelectSecond(later, update, view, motionEvent)
            }
        }

        // The handlers are static, so this application is passed in to reach updateDialog.
        later?.setOnClickListener { view ->
            onLaterClick(later, update, this, view)
        }

        update?.setOnClickListener { view ->
            onUpdateClick(later, update, this, view)
        }

        // The dialog fills the window.
        updateDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        updateDialog?.show()
    }

    /**
     * Reads currentActivity at call time, so with no tracked activity the dialog is skipped.
     */
    private fun showUpdateDialog() {
        // A dialog needs an activity's window; the application context has none.
        displayUpdateDialog(currentActivity)
    }
}
