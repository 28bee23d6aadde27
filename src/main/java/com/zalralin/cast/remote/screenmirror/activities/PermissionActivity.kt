/*
 * Gates entry to the main screen on media or storage read permission, and shows a native ad while
 * the user decides. In onCreate, if every required permission is already held, it tries to open
 * the main screen at once; otherwise the allow button checks again and asks the system only for
 * the missing ones. The system's answer arrives in onRequestPermissionsResult, which either opens
 * the main screen or shows a dialog that asks again or sends the user to the app's settings. Each
 * resume shows a shimmer placeholder and schedules an ad load, and the load's callbacks replace
 * the placeholder with the filled template or with empty space.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.nativead.NativeAd
import com.zalralin.cast.remote.screenmirror.R
import com.zalralin.cast.remote.screenmirror.app.MyApplication
import com.zalralin.cast.remote.screenmirror.nativeTemplate.TemplateView
import com.zalralin.cast.remote.screenmirror.utils.AdManager
import com.zalralin.cast.remote.screenmirror.utils.LocaleManager
import com.zalralin.cast.remote.screenmirror.utils.Utils
import ids.ViewIds
import templates.NativeTemplateStyle
import java.util.ArrayList

class PermissionActivity : AppCompatActivity() {
    /**
     * Set to this activity in onCreate. The permission checks and the dialog builder read it, so
     * none of them may run before onCreate.
     */
    private lateinit var hostContext: Context
    /**
     * Holds the last dialog built in the permission result, so its Yes button can dismiss it.
     */
    private var permissionDialog: android.app.AlertDialog? = null

    /**
     * Views found by findViewCached, keyed by id. An id whose lookup gives null is not stored, so
     * it is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, android.view.View>()

    // From Android 13 the storage permission is no longer granted; the media ones take its place.
    private var requiredPermissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        ) else
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    /**
     * Main-thread handler used only to delay and cancel loadAdRunnable. Because the runnable is
     * one shared instance, onPause can remove exactly the pending load.
     */
    private val adHandler = Handler(Looper.getMainLooper())
    private val loadAdRunnable = Runnable { loadNativeAd() }
    /**
     * Tags the request sent in requestMissingPermissions, so onRequestPermissionsResult handles
     * only the answer to that request.
     */
    private val permissionRequestCode = 1002

    /**
     * Runs from the allow button and from the dialog's Yes. It asks the system when something is
     * missing and otherwise goes straight on to the main screen.
     */
    private fun checkAndRequestPermissions() {
        Utils.logDebug("permission_request12", "checkpermission")

        if (isPermissionMissing()) requestMissingPermissions()
        else {
            Utils.logDebug("Else", "Else")
            openMainActivity()
        }
    }

    /**
     * Returns true at the first required permission that is not granted. Below API 23 the loop is
     * skipped and the result is false.
     */
    private fun isPermissionMissing(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in requiredPermissions) {
                if (ContextCompat.checkSelfPermission(
                        hostContext,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Starts the main screen and finishes this one only when the settings store reports
     * isInstallAppFirstTime as true. When that flag is false, or the application or the store is
     * null, nothing happens and the user stays here.
     */
    private fun openMainActivity() {
        val settingsStore = MyApplication.application?.settingsStore
        if (settingsStore?.isInstallAppFirstTime == true) {
            val intent = Intent(
                hostContext,
                MainActivity::class.java
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }

    /**
     * Collects only the permissions still denied. For example, on Android 13 with images already
     * granted, it asks for video and audio alone.
     */
    private fun requestMissingPermissions() {
        val missingPermissions: MutableList<String> = ArrayList()
        for (permission in requiredPermissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission)
            }
        }
        requestPermissions(missingPermissions.toTypedArray(), permissionRequestCode)
    }

    fun findViewCached(id: Int): android.view.View? {
        // On a null lookup the block returns from the whole function, so the cache only ever holds
        // views that were found.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }


    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with the saved locale before any resources are read, so the
        // layout and strings inflate in that language.
        super.attachBaseContext(LocaleManager.applySavedLocale(newBase))
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        hostContext = this

        // When everything is granted, openMainActivity may finish this activity, but the rest of
        // onCreate still runs and the layout below is still set.
        if (!isPermissionMissing()) {
            openMainActivity()
        }

        setContentView(R.layout.permission_activity)
        Utils.applyTransparentStatusBar(this)
        LocaleManager.applySavedLocale(this)



        (findViewCached(ViewIds.allowButton) as RelativeLayout).let {
            it.setOnClickListener {
                checkAndRequestPermissions()
            }
        }
    }
   override fun onResume() {
        super.onResume()
        LocaleManager.applySavedLocale(this)

        (findViewCached(ViewIds.shimmerLayout) as com.facebook.shimmer.ShimmerFrameLayout?)?.visibility = android.view.View.VISIBLE
        (findViewCached(ViewIds.nativeTemplate) as TemplateView?)?.apply {
            visibility = android.view.View.INVISIBLE
        }

        // The ad load waits 700 ms on the main thread. This runs on every resume, so each return
        // to this screen starts another load; a pause drops a load that has not started yet.
        adHandler.postDelayed(loadAdRunnable, 700)

    }

    override fun onPause() {
        super.onPause()
        adHandler.removeCallbacks(loadAdRunnable)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Walks the results in order. Each granted entry calls openMainActivity, and the first
        // denied entry shows the dialog and returns, so later entries are not looked at. An empty
        // result array does nothing.
        when (requestCode) {
            permissionRequestCode -> {
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        openMainActivity()
                    } else {
                        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(
                            hostContext
                        )
                        // The dialog cannot be cancelled, so its only exit is Yes, which runs the
                        // check and request again. A permission the system will no longer ask
                        // for (denied for good) is granted on the app's settings page instead.
                        val canAskAgain = shouldShowRequestPermissionRationale(permissions[i])
                        permissionDialog = builder.setTitle(R.string.str_required_permission)
                            .setCancelable(false)
                            .setMessage(getString(R.string.str_required_permission_msg))
                            .setPositiveButton(
                                resources.getString(R.string.yes)
                            ) { dialog: DialogInterface?, which: Int ->
                                permissionDialog?.dismiss()
                                if (canAskAgain) checkAndRequestPermissions()
                                else startActivity(
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                                )
                            }
                            .create()
                        // The return after showing ends the loop, so at most one dialog opens per
                        // result.
                        if (permissionDialog == null) return
                        permissionDialog!!.show()
                        return
                    }
                }
            }
        }
    }



     /**
      * Passes this activity to AdManager. On success it removes the shimmer, styles the template
      * with an empty builder's settings and binds the ad. On failure it removes the shimmer and
      * keeps the template invisible, so the space stays blank.
      */
     private fun loadNativeAd() {
        AdManager.instance.loadNativeAd(this, object : AdManager.AdController.NativeAdCallback {
            override fun onNativeAdLoaded(nativeAd: NativeAd?) {
                (findViewCached(ViewIds.nativeTemplate) as TemplateView?)?.visibility = android.view.View.VISIBLE
                (findViewCached(ViewIds.shimmerLayout) as com.facebook.shimmer.ShimmerFrameLayout?)?.visibility = android.view.View.GONE

                val styles = NativeTemplateStyle.Builder().build()
                // Unlike the nullable casts above, this cast throws if the template view is
                // missing.
                val template = findViewCached(ViewIds.nativeTemplate) as TemplateView
                template.setStyles(styles)
                // A null ad leaves the template visible and styled but without content.
                nativeAd?.let { template.setNativeAd(it) }
            }

            override fun onNativeAdFailed() {
                (findViewCached(ViewIds.nativeTemplate) as TemplateView?)?.visibility = android.view.View.INVISIBLE
                (findViewCached(ViewIds.shimmerLayout) as com.facebook.shimmer.ShimmerFrameLayout?)?.visibility = android.view.View.GONE
            }
        })
    }
}
