/*
 * Runs the launch screen: it fetches a remote JSON config, keeps it as a RemoteConfigModel, then
 * takes the user through terms consent, an app-open ad and an optional update dialog before the
 * next screen opens. onCreate starts the fetch, and its callback configListener drives everything
 * after that. onResponse builds the model, onSuccess saves it and chooses between the terms sheet
 * and the ad, and onError retries once before falling back to the stored copy. The ad's completion
 * calls runVersionCheck, which ends in either displayUpdateDialog or navigateAfterDelay. The
 * companion's context holds this activity so the nested DeviceDialogFragment can call back into
 * it.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.zalralin.cast.remote.screenmirror.R
import com.zalralin.cast.remote.screenmirror.app.MyApplication
import com.zalralin.cast.remote.screenmirror.model.RemoteConfigModel
import com.zalralin.cast.remote.screenmirror.utils.AdManager
import com.zalralin.cast.remote.screenmirror.utils.AppOpenManager
import com.zalralin.cast.remote.screenmirror.utils.AppState
import com.zalralin.cast.remote.screenmirror.utils.Utils
import com.zalralin.cast.remote.screenmirror.utils.AsyncTaskCoroutine
import com.zalralin.cast.remote.screenmirror.utils.HttpRequestTask
import ids.ViewIds
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Lint's custom splash screen check is suppressed here. Flow state lives in the fields below and
 * in the companion's appContext, which onCreate sets before the first fetch starts.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {

    /**
     * Passed to startActivityForResult by onUpdateClicked for both the download link and the store
     * fallback.
     */
    private val requestCode = 100
    /**
     * Starts false. The first fetch error sets it and retries, so a second error takes the
     * fallback path instead of retrying again.
     */
    private var configFetched: Boolean = false
    /**
     * Built fresh by each onResponse and replaced by the stored copy on fallback. It is null when
     * neither a reply nor a stored config exists. It is readable from outside so
     * ConfigParseCallback can write its properties, but only this class reassigns it.
     */
    var remoteConfig: RemoteConfigModel? = null
        private set
    /**
     * Holds at most one update dialog. displayUpdateDialog dismisses a showing one before
     * replacing it, and the Later and Update handlers dismiss it through this field.
     */
    private var updateDialog: Dialog? = null
    /**
     * The terms bottom sheet most recently added. showDeviceDialog dismisses the previous one
     * before creating a new instance.
     */
    var deviceDialog: BottomSheetDialogFragment? = null
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)
        Utils.applyTransparentStatusBar(this)
        // Must run before fetchRemoteConfig, which passes appContext to HttpRequestTask, and
        // before the terms sheet reads SplashActivity.context.
        appContext = this
        // The first attempt uses the address unchanged. Only onError's retry passes true.
        fetchRemoteConfig(false)
    }

    // call when fetch config is done

    private val configListener: HttpRequestTask.RequestCallback = object : HttpRequestTask.RequestCallback {
        public override fun onStart() {
        }

        // Reached after a reply, and also called directly by onError's fallback. It saves the
        // model, may write the ad app ID into the metadata bundle, and starts caching an
        // interstitial. It then shows the app-open ad if terms were already accepted, or the terms
        // sheet if not.
        public override fun onSuccess() {
            if (remoteConfig != null) {
                // Saved as a Gson JSON string in settingsStore. onError checks that stored string
                // for presence before calling MyApplication.loadRemoteConfig.
                val gson = Gson()
                MyApplication.application?.settingsStore?.remoteConfig =
                    gson.toJson(remoteConfig)

                try {
                    // When skipAdAppIdUpdate is set, the ad app ID declared in the manifest is
                    // used as is.
                    if (!AppState.skipAdAppIdUpdate) {
                        // GET_META_DATA is needed for metaData to be filled in. A
                        // NameNotFoundException from this lookup is caught below and only printed.
                        val ai: ApplicationInfo = packageManager.getApplicationInfo(
                            packageName,
                            PackageManager.GET_META_DATA
                        )

                        // bundle is the same object as ai.metaData, so the second log reads back
                        // whatever putString wrote.
                        val bundle: Bundle = ai.metaData
                        Utils.logDebug(
                            "SplashActivity",
                            "Old Ad Unit KEY ----> : " + bundle.getString(
                                getResources()
                                    .getString(R.string.str_old_ad_mob_key)
                            )
                        )

                        // The ID is skipped when it is null, the literal string null, or empty. In
                        // those cases the metadata value stays as the manifest declared it.
                        if (remoteConfig?.adAppId != null && remoteConfig?.adAppId != "null") {
                            if (remoteConfig?.adAppId?.isNotEmpty() == true) {
                                ai.metaData.putString(
                                    getResources().getString(R.string.str_old_ad_mob_key),
                                    remoteConfig?.adAppId
                                )
                                Utils.logDebug(
                                    "SplashActivity",
                                    "New Ad Unit KEY ----> : " + bundle.getString(
                                        getResources()
                                            .getString(R.string.str_old_ad_mob_key)
                                    )
                                )
                            }
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }

            // Starts caching before the terms-or-ad branch, whether or not a config was saved.
            AdManager.instance.cacheInterstitial(this@SplashActivity, null)
            val isTermsAccepted =
                MyApplication.application?.settingsStore?.isAcceptTerms == true

            // With terms accepted, the app-open ad's completion leads to runVersionCheck.
            // Otherwise, the terms sheet's accept button continues the flow.
            if (isTermsAccepted) {
                openAppOpenAd()
            } else {
                showDeviceDialog()
            }
        }

        // On the first failure, it sets configFetched and fetches again with true, which removes
        // every occurrence of cdn. from the address. On the second failure, it uses the stored
        // config if there is one. If there is none, it moves to the next screen after one second.
        public override fun onError(error: String, errorCode: Int) {
            if (!configFetched) {
                configFetched = true
                fetchRemoteConfig(true)
            } else {
                if (!MyApplication.application?.settingsStore?.remoteConfig.isNullOrEmpty()) {
                    // The model is set before loading, so a throwing loadRemoteConfig leaves an
                    // empty model rather than the previous value. onSuccess then saves and
                    // proceeds with whatever is held.
                    remoteConfig = RemoteConfigModel()
                    try {
                        remoteConfig = MyApplication.loadRemoteConfig()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    onSuccess()
                } else {
                    // With no config at all, the terms sheet, the ad and the version check are all
                    // skipped, and navigation follows a one-second delay.
                    val handler = Handler()
                    handler.postDelayed({ this@SplashActivity.navigateAfterDelay() }, 1000)
                }
            }
        }

        // Starts from a new, empty model each time, so fields missing from the reply keep
        // RemoteConfigModel's defaults. A non-empty body is read field by field. Any JSONException
        // (bad JSON, a wrong type, or an array entry without adId) stops parsing at that point and
        // keeps the fields already set. An empty body falls back to the stored config, or to null.
        public override fun onResponse(response: String) {
            remoteConfig = RemoteConfigModel()
            if (response != null && !response.isEmpty()) {
                try {
                    val json = JSONObject(response)
                    if (json.has("adAppId")) {
                        remoteConfig?.adAppId = json.getString("adAppId")
                    }

                    // An appPrivacyUrl that is empty, or the word null in any letter case, becomes
                    // an empty privacyPolicy. Once saved, the terms sheet treats that as having no
                    // policy link.
                    if (json.has("appPrivacyUrl")) {
                        if (!json.getString("appPrivacyUrl")
                                .isEmpty() && !json.getString("appPrivacyUrl").equals(
                                "null",
                                ignoreCase = true
                            )
                        ) {
                            remoteConfig?.privacyPolicy = json.getString("appPrivacyUrl")
                        } else {
                            if (remoteConfig != null) {
                                remoteConfig?.privacyPolicy = ""
                            }
                        }
                    }

                    // Ad unit IDs are read only when AppState.isFirstLaunch is set. On other
                    // launches, the fresh model keeps its defaults for all ten ad fields.
                    if (AppState.isFirstLaunch) {
                        if (json.has("adBanner")) {
                            // Each ad array follows the same rule. An empty array or a null first
                            // entry is skipped, because isNull(0) is true for both. Exactly two
                            // entries fill the 1 and 2 fields. Any other length fills only the 1
                            // field, from entry 0. For example, two entries with adId a and b set
                            // adBannerAdId1 to a and adBannerAdId2 to b, while three entries set
                            // only adBannerAdId1. Entries are turned into strings and parsed again
                            // as JSON objects.
                            val adBannerList = json.getJSONArray("adBanner")
                            if (!adBannerList.isNull(0)) {
                                if (adBannerList.length() == 2) {
                                    var jsonObject = JSONObject(adBannerList[0].toString())
                                    remoteConfig?.adBannerAdId1 =
                                        jsonObject.getString("adId")

                                    jsonObject = JSONObject(adBannerList[1].toString())
                                    remoteConfig?.adBannerAdId2 =
                                        jsonObject.getString("adId")
                                } else {
                                    val jsonObject = JSONObject(adBannerList[0].toString())
                                    remoteConfig?.adBannerAdId1 =
                                        jsonObject.getString("adId")
                                }
                            }
                        }
                        // Same two-or-first rule as adBanner, filling adInterstitialAdId1 and
                        // adInterstitialAdId2.
                        if (json.has("adInterstitial")) {
                            val adInterstitialList = json.getJSONArray(
                                "adInterstitial"
                            )
                            if (!adInterstitialList.isNull(0)) {
                                if (adInterstitialList.length() == 2) {
                                    var jsonObject = JSONObject(adInterstitialList[0].toString())
                                    remoteConfig?.adInterstitialAdId1 =
                                        jsonObject.getString("adId")

                                    jsonObject = JSONObject(adInterstitialList[1].toString())
                                    remoteConfig?.adInterstitialAdId2 =
                                        jsonObject.getString("adId")
                                } else {
                                    val jsonObject = JSONObject(adInterstitialList[0].toString())
                                    remoteConfig?.adInterstitialAdId1 =
                                        jsonObject.getString("adId")
                                }
                            }
                        }
                        // Same rule, filling adRewardAdId1 and adRewardAdId2.
                        if (json.has("adReward")) {
                            val adRewardList = json.getJSONArray("adReward")
                            if (!adRewardList.isNull(0)) {
                                if (adRewardList.length() == 2) {
                                    var jsonObject = JSONObject(adRewardList[0].toString())
                                    remoteConfig?.adRewardAdId1 =
                                        jsonObject.getString("adId")

                                    jsonObject = JSONObject(adRewardList[1].toString())
                                    remoteConfig?.adRewardAdId2 =
                                        jsonObject.getString("adId")
                                } else {
                                    val jsonObject = JSONObject(adRewardList[0].toString())
                                    remoteConfig?.adRewardAdId1 =
                                        jsonObject.getString("adId")
                                }
                            }
                        }
                        // Same rule, filling adAppOpenAdId1 and adAppOpenAdId2.
                        if (json.has("adAppOpen")) {
                            val adAppOpenList = json.getJSONArray("adAppOpen")
                            if (!adAppOpenList.isNull(0)) {
                                if (adAppOpenList.length() == 2) {
                                    var jsonObject = JSONObject(adAppOpenList[0].toString())
                                    remoteConfig?.adAppOpenAdId1 =
                                        jsonObject.getString("adId")

                                    jsonObject = JSONObject(adAppOpenList[1].toString())
                                    remoteConfig?.adAppOpenAdId2 =
                                        jsonObject.getString("adId")
                                } else {
                                    val jsonObject = JSONObject(adAppOpenList[0].toString())
                                    remoteConfig?.adAppOpenAdId1 =
                                        jsonObject.getString("adId")
                                }
                            }
                        }
                        // Same rule, filling adNativeAdId1 and adNativeAdId2.
                        if (json.has("adNative")) {
                            val adNativeList = json.getJSONArray("adNative")
                            if (!adNativeList.isNull(0)) {
                                if (adNativeList.length() == 2) {
                                    var jsonObject = JSONObject(adNativeList[0].toString())
                                    remoteConfig?.adNativeAdId1 = jsonObject.getString("adId")

                                    jsonObject = JSONObject(adNativeList[1].toString())
                                    remoteConfig?.adNativeAdId2 = jsonObject.getString("adId")
                                } else {
                                    val jsonObject = JSONObject(adNativeList[0].toString())
                                    remoteConfig?.adNativeAdId1 = jsonObject.getString("adId")
                                }
                            }
                        }
                    }


                    // The version fields below are read on every launch, unlike the ad IDs above.
                    if (json.has("versionCheck")) {
                        remoteConfig?.versionCheck = json.getBoolean("versionCheck")
                    }
                    if (json.has("versionCode")) {
                        // versionCode arrives as a string and is converted with toInt, so "7"
                        // becomes 7 for the comparison in runVersionCheck.
                        remoteConfig?.versionCode =
                            json.getString("versionCode").toInt()
                    }
                    if (json.has("versionName")) {
                        remoteConfig?.versionName = json.getString("versionName")
                    }
                    if (json.has("versionDownloadUrl")) {
                        remoteConfig?.versionDownloadUrl =
                            json.getString("versionDownloadUrl")
                    }
                    if (json.has("versionForceUpdate")) {
                        remoteConfig?.versionForceUpdate =
                            json.getBoolean("versionForceUpdate")
                    }
                    if (json.has("isAppSuspend")) {
                        // The reply key isAppSuspend maps to appSuspend. Like versionForceUpdate,
                        // it makes runVersionCheck show the update dialog with Later disabled.
                        remoteConfig?.appSuspend = json.getBoolean("isAppSuspend")
                    }
                    if (json.has("versionUpdateMsg")) {
                        remoteConfig?.versionUpdateMsg = json.getString("versionUpdateMsg")
                    }
                    if (json.has("externalPrimaryAPI")) {
                        remoteConfig?.externalPrimaryAPI =
                            json.getString("externalPrimaryAPI")
                    }
                    if (json.has("versionUpdateMsgImage")) {
                        // Only an array is read. Its first entry is turned into a string and
                        // parsed as a JSON object, and that object's downloadUrl becomes
                        // versionUpdateMsgImage. Any other shape leaves the field unset.
                        val jsonImage = json["versionUpdateMsgImage"]
                        if (jsonImage is JSONArray && !jsonImage.isNull(0)) {
                            val s = jsonImage.getString(0)
                            val jsonObject: JSONObject = JSONObject(s)
                            if (jsonObject.has("downloadUrl")) {
                                remoteConfig?.versionUpdateMsgImage =
                                    jsonObject.getString("downloadUrl")
                            }
                        }
                    }
                    if (json.has("externalThirdAPI")) {
                        remoteConfig?.externalThirdAPI =
                            json.getString("externalThirdAPI")
                    }

                    if (AppState.isFirstLaunch) {
                        // On first launch, a non-blank externalThirdAPI starts a second request.
                        // When its reply arrives, ConfigParseCallback writes the custom ad fields
                        // into this activity's remoteConfig.
                        if ((remoteConfig?.externalThirdAPI != null) && !remoteConfig?.externalThirdAPI!!.isBlank() && remoteConfig?.externalThirdAPI!!.isNotEmpty()) {
                            HttpRequestTask(
                                context,
                                11011,
                                remoteConfig?.externalThirdAPI,
                                null,
                                ConfigParseCallback(this@SplashActivity)
                            ).execute()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {

                // For an empty reply, the stored config is reused when one exists. Otherwise
                // remoteConfig becomes null: onSuccess skips saving a null model, and
                // runVersionCheck sends a null model straight to navigation.
                if (!MyApplication.application?.settingsStore?.remoteConfig.isNullOrEmpty()) {
                    try {
                        remoteConfig = MyApplication.loadRemoteConfig()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    remoteConfig = null
                }
            }
        }

        public override fun getParams(): RequestBody? {
            return null
        }

        public override fun getHeaders(): HashMap<String, String>? {
            return null
        }
    }

    /**
     * Chooses between the update dialog and navigation, comparing against the built-in version
     * code 6 and name 1.5. A forced update or a suspension always shows the dialog. With
     * versionCheck on, the dialog needs a remote versionCode above 6 and a remote name that
     * Utils.isNewerVersion ranks above 1.5. For example, code 7 with name 1.10 shows it, but code
     * 6 with name 1.6 does not. A null config navigates at once.
     */
    private fun runVersionCheck() {
        val config = remoteConfig ?: return navigateAfterDelay()
        val currentVersionCode = 6
        val currentVersionName = "1.5"
        var updateNeeded = false

        if (config.versionForceUpdate || config.appSuspend) {
            showUpdateDialog()
        } else {
            Utils.logDebug("version1234_default", "$currentVersionName" + "__-__" + "$currentVersionCode")
            if (config.versionCheck) {
                // A missing or blank remote name skips the comparison, even when versionCode is
                // higher.
                if (config.versionName == null || config.versionName!!.isBlank()) {
                    navigateAfterDelay()
                } else {
                    // Both the code test and the name test must pass. A higher code with an equal
                    // name, such as code 7 with name 1.5, leaves updateNeeded false.
                    if (
                        !config.versionName.isNullOrEmpty() && config.versionName!!.isNotEmpty() && // Version different
                        (config.versionCode > currentVersionCode || currentVersionName != config.versionName) &&
                        config.versionCode > currentVersionCode
                    ) {
                        val remoteVersionName = config.versionName!!
                        // Names are compared part by part as numbers, so "1.10" is newer than
                        // "1.5".
                        if (Utils.isNewerVersion(remoteVersionName, currentVersionName)) {
                            updateNeeded = true
                        }
                    }

                    if (updateNeeded) {
                        showUpdateDialog()
                    } else {
                        navigateAfterDelay()
                    }
                }
            } else {
                // This branch runs only when versionCheck is false, so the first operand fails and
                // navigation follows.
                if (config.versionCheck && config.versionCode > currentVersionCode) {
                    showUpdateDialog()
                } else {
                    navigateAfterDelay()
                }
            }
        }
    }

    /**
     * The address comes from the remoteconfig.url system property when it is set, otherwise from
     * the built-in default. With useProductionEndpoint true, every cdn. in the address is removed,
     * so the retry goes to a different host. The reply is delivered to configListener.
     */
    private fun fetchRemoteConfig(useProductionEndpoint: Boolean) {
        val url: String = if (useProductionEndpoint) {
            System.getProperty("remoteconfig.url", " https://cdn.app.cms.example/api.php?id=68").replace("cdn.", "")
        } else {
            System.getProperty("remoteconfig.url", " https://cdn.app.cms.example/api.php?id=68")
        }

        val fetchConfigHandler: AsyncTaskCoroutine<Any, Any> =
            HttpRequestTask(appContext, 11011, url, null, configListener)
        fetchConfigHandler.execute()
    }

    private fun navigateAfterDelay() {
        // Posts with a 1 ms delay, so the next screen starts from a later message on the calling
        // thread's looper rather than inside the current callback or click.
        Handler().postDelayed({ launchNextScreen(this@SplashActivity) }, 1)
    }


    /**
     * The stored isLanguageSelected flag picks MainActivity, otherwise LangListScreenActivity. The
     * chosen screen is started with FLAG_ACTIVITY_NEW_TASK, and overridePendingTransition(0, 0)
     * removes the transition animation. This activity is not finished here.
     */
    private fun launchNextScreen(splashActivity: SplashActivity) {
        val intent: Intent
        val isLanguageSelected =
            MyApplication.application?.settingsStore?.isLanguageSelected == true

        intent = if (isLanguageSelected) {
            Log.e("SplashActivity", "showDeviceLayoutDialog: ---------2222")

            Intent(appContext, MainActivity::class.java)
        } else {
            Log.e("SplashActivity", "showDeviceLayoutDialog: ----------333")

            Intent(appContext, LangListScreenActivity::class.java)
        }

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        splashActivity.startActivity(intent)
        splashActivity.overridePendingTransition(0, 0)
    }

    private fun showUpdateDialog() {
        // Passes the companion's appContext. When that is null, displayUpdateDialog creates no
        // dialog and nothing continues the flow.
        displayUpdateDialog(appContext)
    }

    /**
     * Touching Later marks it selected and Update unselected. Returning false leaves the touch
     * unconsumed, so the click listener still fires.
     */
    private fun touchSelectFirst(
        btnLater: TextView?,
        btnUpdate: TextView?,
        view: View,
        event: MotionEvent
    ): Boolean {
        btnLater?.isSelected = true
        btnUpdate?.isSelected = false
        return false
    }

    /**
     * Mirror of touchSelectFirst: a touch selects Update and still lets the click through.
     */
    private fun touchSelectSecond(
        btnLater: TextView?,
        btnUpdate: TextView?,
        view: View,
        event: MotionEvent
    ): Boolean {
        btnLater?.isSelected = false
        btnUpdate?.isSelected = true
        return false
    }

    /**
     * Later is enabled only when the update is neither forced nor a suspension. It closes the
     * dialog and continues to the next screen.
     */
    private fun onLaterClicked(activity: SplashActivity, view: View) {
        activity.updateDialog?.dismiss()
        activity.navigateAfterDelay()
    }

    /**
     * Opens versionDownloadUrl in whatever app handles ACTION_VIEW. If none does, the store page
     * for this package is opened instead. Without a URL, the user just moves on. After either
     * launch, nothing in this method navigates onward.
     */
    private fun onUpdateClicked(activity: SplashActivity, view: View) {
        activity.updateDialog?.dismiss()

        val config = activity.remoteConfig
        if (config != null && !config.versionDownloadUrl.isNullOrEmpty()) {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(config.versionDownloadUrl)
                )
                activity.startActivityForResult(intent, activity.requestCode)
            } catch (e: ActivityNotFoundException) {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "market://details?id=" + "com.zalralin.cast.remote.screenmirror"
                    )
                )
                activity.startActivityForResult(browserIntent, activity.requestCode)
            }
        } else {
            activity.navigateAfterDelay()
        }
    }

    /**
     * Terms consent sheet that cannot be dragged away, closed by an outside tap, or cancelled with
     * Back. Accepting with the box ticked records isAcceptTerms and continues through
     * SplashActivity.context. Cancel ends the task's activities.
     */
    class DeviceDialogFragment : BottomSheetDialogFragment() {
        private var bottomSheetView: View? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.bottom_sheet_terms, container, false)
        }

        override fun onStart() {
            super.onStart()

            if (dialog != null) {
                // design_bottom_sheet is Material's container for the sheet content. Its
                // BottomSheetBehavior is made non-draggable so a swipe cannot hide the sheet.
                bottomSheetView = dialog?.findViewById<View?>(R.id.design_bottom_sheet)

                if (bottomSheetView != null) {
                    val behavior = BottomSheetBehavior.from(bottomSheetView!!)

                    behavior.isDraggable = false
                }

                val window = dialog?.window
                // The window, the container's parent and the container are all made transparent,
                // so only the inflated layout's own background shows.
                window?.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )

                (bottomSheetView?.getParent() as View).setBackgroundColor(Color.TRANSPARENT)
                bottomSheetView?.setBackgroundColor(Color.parseColor("#00000000"))

                dialog?.setCanceledOnTouchOutside(false)
                dialog?.setCancelable(false)
            }

        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // At the start, the accept button's clickable and pressed flags follow the checkbox's
            // current state.
            val acceptButton = findCachedView(ViewIds.btnAccept) as FrameLayout?
            if (acceptButton != null) {
                val checkBox = findCachedView(ViewIds.checkBoxTerms) as CheckBox?
                acceptButton.isClickable =
                    checkBox != null && checkBox.isChecked
            }

            if (acceptButton != null) {
                val checkBox = findCachedView(ViewIds.checkBoxTerms) as CheckBox?
                acceptButton.isPressed =
                    checkBox != null && checkBox.isChecked
            }

            val termsText = findCachedView(ViewIds.txtTermsPolicy) as TextView?
            if (termsText != null) {
                termsText.isClickable = true
            }

            // Link colour comes from the activity held in the companion. If that is null, the text
            // keeps its default link colour.
            val color = SplashActivity.context?.getResources()
                ?.getColor(R.color.colorPrimary)
            color?.let {
                termsText?.setLinkTextColor(it)
            }
            // Reads the stored config, not the activity's field. With no policy URL, the text
            // keeps its layout content and no link is added.
            if (MyApplication.loadRemoteConfig()?.privacyPolicy.isNullOrEmpty()) {
                Utils.logDebug("DeviceDialog", "onViewCreated else....")
            } else {
                // The policy URL is placed in an anchor that HtmlCompat turns into a link span.
                // The click listener below opens the same URL for a tap anywhere on the text.
                val server = (("I agree to the Terms of Service and <a href=")
                        + MyApplication.loadRemoteConfig()?.privacyPolicy
                        + "> Privacy Policy </a>")
                val result: Spanned? = HtmlCompat.fromHtml(server, HtmlCompat.FROM_HTML_MODE_LEGACY)
                termsText?.text = result

                termsText?.setOnClickListener(View.OnClickListener { _ ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(MyApplication.loadRemoteConfig()?.privacyPolicy)
                    startActivity(intent)
                })
            }
            termsText?.linksClickable = true

            // Ticking the box makes the accept button clickable, and unticking makes it
            // unclickable. The accept handler still checks the box itself.
            val checkBox = findCachedView(ViewIds.checkBoxTerms) as CheckBox?
            checkBox?.setOnCheckedChangeListener { compoundButton, isChecked ->
                val checkedBox = findCachedView(ViewIds.checkBoxTerms) as CheckBox?
                checkedBox?.setChecked(isChecked)

                val clickedAccept = findCachedView(ViewIds.btnAccept) as FrameLayout?
                clickedAccept?.setClickable(isChecked)
            }

            // finishAffinity closes this activity and the activities below it in the task that
            // share its affinity.
            val cancelButton = findCachedView(ViewIds.btnCancel) as TextView?
            cancelButton?.setOnClickListener { _ -> (SplashActivity.context as SplashActivity).finishAffinity() }

            // A single-element array used as a flag the click lambda can change. The first tap
            // sets it, so repeat taps do nothing. It is cleared again when the box was unticked,
            // so a later tap can retry.
            val isProceedEnabled = booleanArrayOf(false)

            acceptButton?.setOnClickListener { _ ->
                if (!isProceedEnabled[0]) {
                    isProceedEnabled[0] = true
                    val tappedCheckBox = findCachedView(ViewIds.checkBoxTerms) as CheckBox?
                    if (tappedCheckBox?.isChecked == true) {
                        MyApplication.application?.settingsStore?.isAcceptTerms =
                            true

                        // When Utils.isWifiConnected returns false, the sheet closes and
                        // navigation starts one second later, skipping both the app-open ad and
                        // runVersionCheck. Otherwise, openAppOpenAd continues the usual flow.
                        if (!Utils.isWifiConnected(SplashActivity.context)) {
                            dialog?.dismiss()
                            Handler().postDelayed({
                                (SplashActivity.context as SplashActivity).navigateAfterDelay()
                            }, 1000)
                        } else {
                            dialog?.dismiss()
                            (SplashActivity.context as SplashActivity).openAppOpenAd()
                        }
                    } else {
                        isProceedEnabled[0] = false
                        Toast.makeText(
                            requireActivity(),
                            "please accept our terms and conditions.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Clears the cache so a recreated view hierarchy is never given views from the old
            // one.
            clearViewCache()
        }

        /**
         * Maps a view id to the view found for it. Only non-null lookups are stored, so an id that
         * is not found is searched again on every call.
         */
        private val viewCache: MutableMap<Int, View?> = HashMap()
        fun clearViewCache() {
            viewCache.clear()
        }
        /**
         * Returns null when the fragment has no view yet or the id is not in it. Otherwise it
         * returns the cached view, or finds and caches it.
         */
        fun findCachedView(id: Int): View? {
            var view = viewCache[id]
            if (view == null) {
                val root: View? = getView()
                if (root != null) {
                    view = root.findViewById<View?>(id)
                    if (view != null) {
                        viewCache[id] = view
                    }
                }
            }
            return view
        }
    }

    /**
     * Navigation continues only from onComplete, which runs the version check. Flow past the
     * splash depends on that callback being invoked.
     */
    fun openAppOpenAd() {
        // Called from onSuccess when terms were already accepted, and from the terms sheet's
        // accept button when Wi-Fi is reported. Each call creates a new AppOpenManager on the
        // application object.
        AppOpenManager(MyApplication.application).fetchAndShowAd(
            object : AdManager.AdController.AdCloseCallback {
                override fun onComplete() {
                    Log.e("SplashActivity", "openAds: -----------------------Ads2")
                    runVersionCheck()
                }
            },
            this
        )
    }


    fun showDeviceDialog() {
        // Any earlier sheet is dismissed inside runCatching, so an exception from that dismiss is
        // swallowed and the new sheet is still added.
        if (deviceDialog != null) {
            runCatching {
                deviceDialog?.dismiss()
            }
        }
        deviceDialog = DeviceDialogFragment()
        // The config reply may arrive after the app went to the background; the sheet is then
        // added anyway and shows when the screen comes back.
        deviceDialog?.let { getSupportFragmentManager().beginTransaction().add(it, "DeviceDialog").commitAllowingStateLoss() }
    }

    /**
     * Builds the full-screen update dialog each time it is called. With a config, Later is
     * disabled for a forced update or a suspension, and a non-blank versionUpdateMsg replaces the
     * layout's message. Without a config, neither button is disabled and the layout text stays.
     * Update starts selected, touches move the selection, and clicks go to onUpdateClicked or
     * onLaterClicked.
     */
    @SuppressLint("SetTextI18n")
    fun displayUpdateDialog(context: Context?) {
        if (updateDialog != null && updateDialog!!.isShowing) {
            updateDialog!!.dismiss()
        }

        // A null context leaves updateDialog null, which turns every later call in this method
        // into a no-op.
        updateDialog = context?.let { Dialog(it, R.style.ThemeDialog) }
        updateDialog?.setContentView(R.layout.dialog_update_app)
        // Not cancelable, so the dialog closes only through the Later or Update handlers.
        updateDialog?.setCancelable(false)

        val txtMessage = updateDialog?.findViewById<TextView?>(R.id.txtUpdateMessage)
        val btnUpdate = updateDialog?.findViewById<TextView?>(R.id.btnUpdate)
        val btnLater = updateDialog?.findViewById<TextView?>(R.id.btnLater)

        val vmConfig = remoteConfig

        if (vmConfig != null) {
            btnLater?.isEnabled =
                !(((vmConfig.versionForceUpdate) || (vmConfig.appSuspend)))

            if (vmConfig.versionUpdateMsg != null && !vmConfig.versionUpdateMsg!!.isBlank() && vmConfig.versionUpdateMsg!!
                    .isNotEmpty()
            ) {
                if (txtMessage != null) {
                    // The check above reads this screen's config, but the text shown comes from
                    // the stored copy.
                    txtMessage.text =
                        ("" + MyApplication.loadRemoteConfig()?.versionUpdateMsg)
                }
            }
        }

        btnLater?.isSelected = false
        btnUpdate?.isSelected = true

        btnLater?.setOnTouchListener { view, event -> touchSelectFirst(btnLater, btnUpdate, view, event) }
        btnUpdate?.setOnTouchListener { view, event -> touchSelectSecond(btnLater, btnUpdate, view, event) }

        btnLater?.setOnClickListener { view -> onLaterClicked(this@SplashActivity, view) }
        btnUpdate?.setOnClickListener { view -> onUpdateClicked(this@SplashActivity, view) }

        // The layout is set to MATCH_PARENT both ways after setContentView, so the dialog fills
        // the screen.
        updateDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        updateDialog?.show()
    }

    /**
     * appContext holds the SplashActivity set in onCreate. The terms sheet casts context back to
     * SplashActivity to call navigateAfterDelay, openAppOpenAd and finishAffinity, so those casts
     * rely on it holding that activity.
     */
    companion object SplashCompanion {
        private var appContext: Context? = null

        val context: Context?
            get() = appContext
    }
}
