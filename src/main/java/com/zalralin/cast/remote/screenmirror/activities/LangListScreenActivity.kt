/*
 * Lets the user pick the app language from a fixed list of seven, then restarts the task at
 * PermissionActivity under the new locale. A tap maps the row's name to a language code, records
 * that a choice was made, saves the locale and clears the back stack. A native ad is requested 700
 * ms after each resume, and a shimmer placeholder shows until the ad callback either reveals the
 * template or hides both views. onPause drops a request that has not started yet. Back asks for
 * confirmation through MainActivity's shared dialog helper before closing the whole task.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.LanguageAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.zalralin.cast.remote.screenmirror.R
import com.zalralin.cast.remote.screenmirror.app.MyApplication
import com.zalralin.cast.remote.screenmirror.model.LangModel
import com.zalralin.cast.remote.screenmirror.nativeTemplate.TemplateView
import com.zalralin.cast.remote.screenmirror.utils.AdManager
import com.zalralin.cast.remote.screenmirror.utils.CustomDialogs
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper
import com.zalralin.cast.remote.screenmirror.utils.LocaleManager
import com.zalralin.cast.remote.screenmirror.utils.Utils
import ids.ViewIds
import templates.NativeTemplateStyle

class LangListScreenActivity : AppCompatActivity() {
    private lateinit var context: Context
    private lateinit var langList: ArrayList<LangModel>
    private var langAdapter: LanguageAdapter? = null
    val viewCache = mutableMapOf<Int, View>()
    private val adHandler = Handler(Looper.getMainLooper())
    /**
     * The same Runnable instance is posted and removed, so onPause cancels exactly the load that
     * onResume queued.
     */
    private val loadAdRunnable = Runnable { setupNativeAd(this) }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // A miss returns null without being cached, so the cast to non-null T only runs on a view
        // that was found.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null } as T
    }

    override fun attachBaseContext(newBase: Context) {
        val context = LocaleManager.applySavedLocale(newBase)
        super.attachBaseContext(context)
    }

    override fun onBackPressed() {
        // The dialog helper is reached with a safe call, so while it is null a back press does
        // nothing.
        MainActivity.dialogHelper?.showExitDialog(this, object : DialogHelper.ExitListener {
            override fun onExitNo(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onExitYes(dialog: Dialog?) {
                // finishAffinity closes this activity and every activity below it in the same
                // task.
                this@LangListScreenActivity.finishAffinity()
            }
        })
    }

    @SuppressLint("WrongViewCast", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleManager.applySavedLocale(this)
        context = this
        this.intent.getBooleanExtra("fromFirst", true)
        setContentView(R.layout.activity_language_listscreen)
        val isSplash = this.intent.getBooleanExtra("isSplash", false)
        // Execution continues past finish(), so the list below is still built for this short-lived
        // instance.
        if (isSplash) {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.startActivity(intent)
            finish()
        }
        Utils.applyTransparentStatusBar(this)
        CustomDialogs(this)
        setupLanguageList()
    }

    override fun onResume() {
        super.onResume()
        LocaleManager.applySavedLocale(this)
        // The placeholder state is reset on every resume, because an earlier load may have left
        // the template shown or hidden.
        findCachedView<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.visibility = View.VISIBLE
        findCachedView<TemplateView>(ViewIds.nativeTemplateView)?.visibility = View.INVISIBLE
        // If the activity pauses within these 700 ms, the request is cancelled and is posted again
        // only on the next resume.
        adHandler.postDelayed(loadAdRunnable, 700)
    }

    override fun onPause() {
        super.onPause()
        // A load that has not started yet is dropped; the next resume posts it again.
        adHandler.removeCallbacks(loadAdRunnable)
    }

    private fun setupLanguageList() {
        langList = ArrayList()

        langList.add(LangModel("English", "en"))
        langList.add(LangModel("French", "fr"))
        langList.add(LangModel("Spanish", "es"))
        langList.add(LangModel("Portuguese", "pt"))
        langList.add(LangModel("Hindi", "hi"))
        langList.add(LangModel("Urdu", "ur"))
        langList.add(LangModel("Arabic", "ar"))
        langAdapter =
            LanguageAdapter(langList, this@LangListScreenActivity, object : LanguageAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The branch keys on the displayed name, so a new list entry also needs a
                    // branch here or its clicks do nothing. For example, position 3 gives
                    // "Portuguese", which selects "pt".
                    when (langList[position].name.toString()) {
                        "English" -> {
                            selectLanguage(this@LangListScreenActivity, "en")
                        }

                        "French" -> {
                            selectLanguage(this@LangListScreenActivity, "fr")
                        }

                        "Spanish" -> {
                            selectLanguage(this@LangListScreenActivity, "es")
                        }

                        "Portuguese" -> {
                            selectLanguage(this@LangListScreenActivity, "pt")
                        }

                        "Hindi" -> {
                            selectLanguage(this@LangListScreenActivity, "hi")
                        }
                        "Urdu" -> {
                            selectLanguage(this@LangListScreenActivity, "ur")
                        }
                        "Arabic" -> {
                            selectLanguage(this@LangListScreenActivity, "ar")
                        }
                    }
                }
            })
        val linearManager = LinearLayoutManager(this@LangListScreenActivity, LinearLayoutManager.VERTICAL, false)
        // The first lookup caches the RecyclerView, so the next two calls are served from the map.
        findCachedView<RecyclerView>(ViewIds.langRecycler)?.setHasFixedSize(true)
        findCachedView<RecyclerView>(ViewIds.langRecycler)?.layoutManager = linearManager
        findCachedView<RecyclerView>(ViewIds.langRecycler)?.adapter = langAdapter
    }

    private fun selectLanguage(activity: AppCompatActivity, code: String?) {

        // Mark that user selected a language
        MyApplication.application?.settingsStore?.isLanguageSelected = true

        // The flag write above uses safe calls, so with no application instance the choice goes
        // unrecorded but the locale is still set.
        LocaleManager.setLanguage(this, code)


        val intent = Intent(activity, PermissionActivity::class.java)
        // CLEAR_TASK combined with NEW_TASK empties the task, so PermissionActivity starts fresh
        // under the new locale and Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * The ad setup receives the activity as a parameter from the runnable instead of reading
     * instance state.
     */
    private companion object {
        fun setupNativeAd(screen: LangListScreenActivity) {
            val controller = AdManager.instance

            controller.loadNativeAd(screen,
                object : AdManager.AdController.NativeAdCallback {
                    override fun onNativeAdLoaded(ad: NativeAd?) {

                        // Show the ad view
                        screen.findCachedView<TemplateView>(ViewIds.nativeTemplateView)?.visibility = View.VISIBLE
                        screen.findCachedView<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.visibility =
                            View.GONE

                        // Apply styles
                        val customStyle = NativeTemplateStyle.Builder().build()
                        // Unlike the safe calls above, this asserts that the template view exists
                        // in the layout.
                        val template = screen.findCachedView<TemplateView>(ViewIds.nativeTemplateView)!!
                        // Styles are applied before the ad is attached, using the builder's
                        // defaults.
                        template.setStyles(customStyle)

                        // Attach ad
                        ad?.let { template.setNativeAd(it) }
                    }

                    // On failure the template stays INVISIBLE and keeps its layout space, while
                    // the shimmer is removed with GONE.
                    override fun onNativeAdFailed() {

                        // Hide the ad view
                        screen.findCachedView<TemplateView>(ViewIds.nativeTemplateView)?.visibility =
                            View.INVISIBLE
                        screen.findCachedView<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.visibility =
                            View.GONE
                    }
                })
        }
    }
}
