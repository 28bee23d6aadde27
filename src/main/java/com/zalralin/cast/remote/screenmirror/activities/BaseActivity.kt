/*
 * Hosts each subclass layout inside a sliding-panel view. onCreate installs the panel as the
 * window content, and the Int overload of setContentView then inflates the subclass layout into
 * the panel's content container. Subclasses must call super.onCreate first, or the container is
 * not found and nothing is shown.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zalralin.cast.remote.screenmirror.service.ConnectionService
import com.zalralin.cast.remote.screenmirror.utils.LocaleManager
import com.zalralin.cast.remote.screenmirror.utils.Utils
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import ids.ViewIds
import panel.SlidingPanelController

open class BaseActivity : AppCompatActivity() {

    private lateinit var baseContext: Context
    var panelController: SlidingPanelController? = null
        private set
    private var contentFrame: FrameLayout? = null
    val viewCache = mutableMapOf<Int, View>()

    /**
     * A miss returns null straight out of getOrPut, so only views that are found get cached, and
     * each stays cached by id for the life of the activity.
     */
    fun <T : View> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) { findViewById<T>(id) ?: return null } as T?
    }

    override fun attachBaseContext(newBase: Context) {
        val context = LocaleManager.applySavedLocale(newBase)
        super.attachBaseContext(context)
    }


    /**
     * Back never finishes the activity here. An expanded panel is hidden only while
     * ConnectionService is not running, and any other state collapses the panel.
     */
    override fun onBackPressed() {
        val state = panelController?.slidingLayout?.panelState
        if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (!Utils.isServiceRunning(
                    this@BaseActivity.baseContext,
                    ConnectionService::class.java
                )
            ) {
                panelController?.slidingLayout?.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
            }
        } else {
            panelController?.collapsePanel(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.baseContext = this
        LocaleManager.applySavedLocale(this)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        panelController = SlidingPanelController(this)
        // This calls the View overload, not the Int override below, so the panel becomes the root
        // view.
        setContentView(panelController!!.createView())
    }

    override fun setContentView(layoutResID: Int){
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentFrame = findCachedView(ViewIds.contentContainer)
        // Earlier content is cleared, so repeated calls swap layouts rather than stack them.
        contentFrame?.removeAllViews()
        contentFrame?.addView(inflater.inflate(layoutResID, null))
    }
}
