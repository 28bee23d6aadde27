/*
 * Builds and shows full-screen dialogs for ad loading, a missing app, device and Wi-Fi
 * disconnection, exit, two receiver prompts, device connection and sort order, and reports button
 * taps through small listener interfaces. Each show method first dismisses the dialog held in the
 * shared companion field currentDialog if it is showing. Given a context, it then builds a new
 * Dialog with R.style.ThemeDialog, sets the layout, wires the views, stretches the window and
 * shows it, leaving the new dialog in that field. Button handlers and dismissDialog act on that
 * field at call time. The two ad-loading methods instead post a delayed callback that closes the
 * dialog they showed. Touch listeners only move the selected highlight between paired buttons and
 * return false, so the click listeners still run and do the dismissing and reporting.
 */
package com.zalralin.cast.remote.screenmirror.utils

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zalralin.cast.remote.screenmirror.R
import com.zalralin.cast.remote.screenmirror.app.MyApplication
import helpers.ImageUtils
import java.io.UnsupportedEncodingException

/**
 * Holds a context that only showWifiDisconnectedDialog uses; every other show method takes its
 * context per call. All instances read and replace the one companion currentDialog, so a show call
 * on any instance closes a dialog that another instance opened.
 */
class DialogHelper(private var appContext: Context) {

    /**
     * Empty body: the update listener added in showAdsLoadingDialog calls it on each animation
     * frame, and nothing changes.
     */
    private fun onAdsAnimationUpdate(animation: ValueAnimator) {}

    /**
     * Runs 700 ms after showAdsLoadingDialog with the dialog that call showed, even if another
     * dialog was shown in the meantime. The listener is called before the dismiss.
     */
    private fun onAdsLoadingShortDelay(onAdsLoading: AdsLoadingListener, dialog: Dialog?) {
        onAdsLoading.onAdsLoaded(dialog)
        dialog?.dismiss()
    }

    /**
     * A null context creates no dialog, and every ?. call below is skipped. The delayed callback
     * is still posted, so onAdsLoaded fires after 700 ms with null.
     */
    fun showAdsLoadingDialog(context: Context?, onAdsLoading: AdsLoadingListener): Dialog? {
        // Only a dialog still on screen is dismissed; one already closed is simply replaced. Every
        // show method below opens with the same check.
        if (currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }
        // With a null context this sets currentDialog to null, so a later dismissDialog does
        // nothing, even though the previous dialog was already closed above.
        currentDialog = context?.let { Dialog(it, R.style.ThemeDialog) }
        currentDialog?.setContentView(R.layout.dialog_ads_loading_open)
        currentDialog?.setCancelable(false)
        // Looked up with ?. because the dialog may be null or the layout may lack animationView;
        // in either case playAnimation is skipped.
        val animationView =
            currentDialog?.findViewById<LottieAnimationView>(R.id.animationView)
        animationView?.addAnimatorUpdateListener { animator: ValueAnimator ->
            onAdsAnimationUpdate(
                animator
            )
        }
        animationView?.playAnimation()
        // Stretches the dialog window to match the screen in both directions; every show method
        // does this before show.
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()

        // Copied into a local val so that the delayed lambda holds this dialog, rather than
        // reading the shared field 700 ms later.
        val shownDialog = currentDialog
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, in practice the UI thread, and the callback runs on that thread.
        Handler().postDelayed(
            { onAdsLoadingShortDelay(onAdsLoading, shownDialog) }, 700
        )
        // Returns at once, before the 700 ms callback. A caller that dismisses the dialog early
        // still gets onAdsLoaded later, and dismiss is then called on that dialog again.
        return currentDialog
    }

    /**
     * The 1200 ms counterpart of onAdsLoadingShortDelay: the listener gets the captured dialog
     * first, and then that dialog is dismissed, whatever currentDialog holds by then.
     */
    private fun onAdsLoadingLongDelay(onAdsLoading: AdsLoadingListener, dialog: Dialog?) {
        onAdsLoading.onAdsLoaded(dialog)
        dialog?.dismiss()
    }

    /**
     * The context is non-null here, so a dialog is always created and the callback always receives
     * it, even if a later show call replaced it.
     */
    fun showAdsLoadingDialogSimple(context: Context, onAdsLoading: AdsLoadingListener): Dialog? {
        if (currentDialog != null && (currentDialog as Dialog).isShowing) {
            currentDialog!!.dismiss()
        }
        // Built directly from the non-null context, so there is no null path, and no animation
        // view is looked up or started.
        currentDialog = Dialog(context, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.dialog_ads_loading)
        currentDialog?.setCancelable(false)
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
        val shownDialog = currentDialog
        // Waits 1200 ms, against 700 ms in showAdsLoadingDialog, before onAdsLoadingLongDelay
        // reports and closes the dialog.
        Handler().postDelayed(
            { onAdsLoadingLongDelay(onAdsLoading, shownDialog) }, 1200
        )
        return currentDialog
    }

    private fun onNotInstalledAnimationUpdate(animation: ValueAnimator) {}

    /**
     * Runs on every touch event of the cancel button, not only the press, and keeps the button
     * selected. Returning false leaves the event unconsumed, so the button's normal click handling
     * still fires onCancelClick.
     */
    private fun onCancelTouch(btnCancel: FrameLayout, v: View?, event: MotionEvent?): Boolean {
        btnCancel.isSelected = true
        return false
    }

    /**
     * cancelAnimation is called only when the layout has an animationView and isAnimating returns true.
     */
    private fun onCancelClick(
        btnCancel: FrameLayout,
        animationView: LottieAnimationView?,
        view: View?
    ) {
        btnCancel.isSelected = true
        if (animationView != null) {
            if (animationView.isAnimating) {
                animationView.cancelAnimation()
            }
        }
        // Dismisses whatever currentDialog holds at click time, which is this dialog unless a
        // later show call replaced it. No listener is notified.
        currentDialog?.dismiss()
    }

    /**
     * Has no listener parameter. The returned Dialog is the caller's only handle to it, and
     * btnCancel is its only control.
     */
    fun showAppNotInstalledDialog(context: Context): Dialog? {
        if (currentDialog != null && (currentDialog as Dialog).isShowing) {
            currentDialog!!.dismiss()
        }
        currentDialog = Dialog(context, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.dialog_app_not_installed)
        currentDialog?.setCancelable(false)
        val animationView =
            currentDialog?.findViewById<LottieAnimationView>(R.id.animationView)
        animationView?.addAnimatorUpdateListener { animator: ValueAnimator ->
            onNotInstalledAnimationUpdate(
                animator
            )
        }
        animationView?.playAnimation()
        // The cast has no null path: the layout must contain a btnCancel view, or this line throws
        // before show is reached.
        val btnCancel = currentDialog?.findViewById<View>(R.id.btnCancel) as FrameLayout
        // Starts selected, and both of its handlers only ever set it to true, so the highlight
        // stays on while this dialog is up.
        btnCancel.isSelected = true
        btnCancel.setOnTouchListener { v: View?, event: MotionEvent? ->
            onCancelTouch(
                btnCancel,
                v,
                event
            )
        }
        btnCancel.setOnClickListener { view: View? -> onCancelClick(btnCancel, animationView, view) }
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
        return currentDialog
    }

    /**
     * Dismisses the dialog that any helper instance showed last. The field is not cleared, so a
     * later call targets the same dialog again.
     */
    fun dismissDialog() {
        currentDialog?.dismiss()
    }

    /**
     * Any touch on btnYes moves the highlight to yes. Both views are nullable because
     * showDeviceDisconnectedDialog looks them up through a nullable dialog.
     */
    private fun onDisconnectYesTouch(
        btnYes: FrameLayout?,
        btnNo: FrameLayout?,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        btnYes?.isSelected = true
        btnNo?.isSelected = false
        return false
    }

    private fun onDisconnectNoTouch(
        btnYes: FrameLayout?,
        btnNo: FrameLayout?,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        btnYes?.isSelected = false
        btnNo?.isSelected = true
        return false
    }

    /**
     * Dismisses first and then passes the now-dismissed currentDialog to onDisconnectNo. The yes,
     * exit, receiver, Roku-app, Wi-Fi settings and connection handlers keep the same order.
     */
    private fun onDisconnectNoClick(disconnectListener: DisconnectListener?, view: View?) {
        currentDialog?.dismiss()
        disconnectListener?.onDisconnectNo(currentDialog)
    }

    private fun onDisconnectYesClick(disconnectListener: DisconnectListener?, view: View?) {
        currentDialog?.dismiss()
        // Only an UnsupportedEncodingException from the listener is caught and printed; any other
        // exception propagates out of the click dispatch.
        try {
            disconnectListener?.onDisconnectYes(currentDialog)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * A null context leaves currentDialog null, and every later step is skipped, so nothing is
     * shown and neither listener can fire. Yes starts highlighted.
     */
    fun showDeviceDisconnectedDialog(context: Context?, disconnectListener: DisconnectListener?) {
        if (currentDialog != null && (currentDialog as Dialog).isShowing) {
            currentDialog!!.dismiss()
        }
        currentDialog = context?.let { Dialog(it, R.style.ThemeDialog) }
        currentDialog?.setContentView(R.layout.dialog_device_disconnected)
        currentDialog?.setCancelable(false)
        val btnYes = currentDialog?.findViewById<FrameLayout>(R.id.btnYes)
        val btnNo = currentDialog?.findViewById<FrameLayout>(R.id.btnNo)
        btnYes?.isSelected = true
        btnNo?.isSelected = false

        // The two touch handlers swap the highlight between yes and no on each event and return
        // false, so the click listeners below still run.
        btnYes?.setOnTouchListener { v: View?, event: MotionEvent? ->
            onDisconnectYesTouch(
                btnYes,
                btnNo,
                v,
                event
            )
        }

        btnNo?.setOnTouchListener { v: View?, event: MotionEvent? ->
            onDisconnectNoTouch(
                btnYes,
                btnNo,
                v,
                event
            )
        }
        btnNo?.setOnClickListener { view: View? ->
            onDisconnectNoClick(
                disconnectListener,
                view
            )
        }
        btnYes?.setOnClickListener { view: View? ->
            onDisconnectYesClick(
                disconnectListener,
                view
            )
        }
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
    }

    private fun onExitYesTouch(
        textYes: FrameLayout,
        textNo: FrameLayout,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        textYes.isSelected = true
        textNo.isSelected = false
        return false
    }

    private fun onExitNoTouch(
        textYes: FrameLayout,
        textNo: FrameLayout,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        textYes.isSelected = false
        textNo.isSelected = true
        return false
    }

    /**
     * Sets the highlight to yes for the moment before the dialog closes, then dismisses it and
     * calls onExitYes with the dismissed dialog.
     */
    private fun onExitYesClick(
        textYes: FrameLayout,
        textNo: FrameLayout,
        exitListener: ExitListener?,
        view: View?
    ) {
        textYes.isSelected = true
        textNo.isSelected = false
        currentDialog?.dismiss()
        exitListener?.onExitYes(currentDialog)
    }

    private fun onExitNoClick(
        textYes: FrameLayout,
        textNo: FrameLayout,
        exitListener: ExitListener?,
        view: View?
    ) {
        // Moves the highlight to no just before closing; onExitNo then receives the dialog already
        // dismissed.
        textYes.isSelected = false
        textNo.isSelected = true
        currentDialog?.dismiss()
        exitListener?.onExitNo(currentDialog)
    }

    /**
     * The lint check is suppressed for the touch listeners, which do not call performClick.
     * Because they return false, clicks still reach the views' click listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showExitDialog(mContext: Context, exitListener: ExitListener?) {
        if (currentDialog != null && (currentDialog as Dialog).isShowing) {
            currentDialog!!.dismiss()
        }
        currentDialog = Dialog(mContext, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.dialog_exit)
        currentDialog?.setCancelable(false)
        // Both casts require dialogYes and dialogNo in dialog_exit, and a missing id throws here.
        // Yes starts highlighted.
        val textYes = currentDialog?.findViewById<View>(R.id.dialogYes) as FrameLayout
        val textNo = currentDialog?.findViewById<View>(R.id.dialogNo) as FrameLayout
        textYes.isSelected = true
        textNo.isSelected = false
        textYes.setOnTouchListener { v: View?, event: MotionEvent? ->
            onExitYesTouch(
                textYes,
                textNo,
                v,
                event
            )
        }
        textNo.setOnTouchListener { v: View?, event: MotionEvent? ->
            onExitNoTouch(
                textYes,
                textNo,
                v,
                event
            )
        }
        textYes.setOnClickListener { view: View? ->
            onExitYesClick(
                textYes, textNo, exitListener, view
            )
        }
        textNo.setOnClickListener { view: View? ->
            onExitNoClick(
                textYes,
                textNo,
                exitListener,
                view
            )
        }
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
    }

    /**
     * Only ever sets the no button to selected; nothing in this dialog clears it again after the
     * first touch.
     */
    private fun onRokuAppNoTouch(textNo: FrameLayout, v: View?, event: MotionEvent?): Boolean {
        textNo.isSelected = true
        return false
    }

    private fun onRokuAppNoClick(
        textNo: FrameLayout,
        noClickListener: NoClickListener?,
        view: View?
    ) {
        textNo.isSelected = true
        currentDialog?.dismiss()
        noClickListener?.onNoClick(currentDialog)
    }

    /**
     * Single-button prompt: the no button starts unselected and is highlighted on touch. A click
     * closes the dialog and calls onNoClick, and back press cannot close it.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showRokuAppDialog(mContext: Context, noClickListener: NoClickListener?) {
        if (currentDialog != null && (currentDialog as Dialog).isShowing) {
            currentDialog!!.dismiss()
        }
        currentDialog = Dialog(mContext, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.dialog_rokuapp)
        currentDialog?.setCancelable(false)
        val textNo = currentDialog?.findViewById<View>(R.id.dialogNo1) as FrameLayout
        textNo.isSelected = false
        textNo.setOnTouchListener { v: View?, event: MotionEvent? ->
            onRokuAppNoTouch(
                textNo,
                v,
                event
            )
        }
        textNo.setOnClickListener { view: View? ->
            onRokuAppNoClick(
                textNo,
                noClickListener,
                view
            )
        }
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
    }

    private fun onReceiverYesTouch(
        textYes: FrameLayout,
        textNo: FrameLayout,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        textYes.isSelected = true
        textNo.isSelected = false
        return false
    }

    private fun onReceiverNoTouch(
        textYes: FrameLayout,
        textNo: FrameLayout,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        textYes.isSelected = false
        textNo.isSelected = true
        return false
    }

    private fun onReceiverYesClick(
        textYes: FrameLayout,
        textNo: FrameLayout,
        receiverListener: ReceiverListener?,
        view: View?
    ) {
        textYes.isSelected = true
        textNo.isSelected = false
        currentDialog?.dismiss()
        receiverListener?.onReceiverYes(currentDialog)
    }

    private fun onReceiverNoClick(
        textYes: FrameLayout,
        textNo: FrameLayout,
        receiverListener: ReceiverListener?,
        view: View?
    ) {
        textYes.isSelected = false
        textNo.isSelected = true
        currentDialog?.dismiss()
        receiverListener?.onReceiverNo(currentDialog)
    }

    /**
     * Same structure as showExitDialog: it uses dialog_rokureceiver with the same dialogYes and
     * dialogNo ids and reports through ReceiverListener instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showRokuReceiverDialog(mContext: Context, receiverListener: ReceiverListener?) {
        if (currentDialog != null && (currentDialog as Dialog).isShowing) {
            currentDialog!!.dismiss()
        }
        currentDialog = Dialog(mContext, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.dialog_rokureceiver)
        currentDialog?.setCancelable(false)
        val textYes = currentDialog?.findViewById<View>(R.id.dialogYes) as FrameLayout
        val textNo = currentDialog?.findViewById<View>(R.id.dialogNo) as FrameLayout
        textYes.isSelected = true
        textNo.isSelected = false
        textYes.setOnTouchListener { v: View?, event: MotionEvent? ->
            onReceiverYesTouch(
                textYes,
                textNo,
                v,
                event
            )
        }
        textNo.setOnTouchListener { v: View?, event: MotionEvent? ->
            onReceiverNoTouch(
                textYes,
                textNo,
                v,
                event
            )
        }
        textYes.setOnClickListener { view: View? ->
            onReceiverYesClick(
                textYes, textNo, receiverListener, view
            )
        }
        textNo.setOnClickListener { view: View? ->
            onReceiverNoClick(
                textYes,
                textNo,
                receiverListener,
                view
            )
        }
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
    }

    /**
     * Empty body: the Wi-Fi dialog's animation update listener calls it every frame, with no
     * effect.
     */
    private fun onWifiAnimationUpdate(animation: ValueAnimator) {}

    private fun onWifiCancelTouch(
        btnCancel: FrameLayout,
        dialogTextGoToSettings: FrameLayout,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        btnCancel.isSelected = true
        dialogTextGoToSettings.isSelected = false
        return false
    }

    /**
     * Mirror of onWifiCancelTouch: any touch on the settings button moves the highlight to it and
     * off cancel.
     */
    private fun onWifiSettingsTouch(
        btnCancel: FrameLayout,
        dialogTextGoToSettings: FrameLayout,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        btnCancel.isSelected = false
        dialogTextGoToSettings.isSelected = true
        return false
    }

    /**
     * cancelAnimation is called only when an animationView exists and isAnimating returns true. The dialog is then
     * dismissed with no listener call.
     */
    private fun onWifiCancelClick(
        btnCancel: FrameLayout,
        dialogTextGoToSettings: FrameLayout,
        animationView: LottieAnimationView?,
        view: View?
    ) {
        btnCancel.isSelected = true
        dialogTextGoToSettings.isSelected = false
        if (animationView != null) {
            if (animationView.isAnimating) {
                animationView.cancelAnimation()
            }
        }
        currentDialog?.dismiss()
    }

    /**
     * cancelAnimation runs only when isAnimating returns true. The listener receives the dialog after it is dismissed.
     */
    private fun onWifiSettingsClick(
        btnCancel: FrameLayout,
        dialogTextGoToSettings: FrameLayout,
        animationView: LottieAnimationView?,
        settingsClickListener: SettingsClickListener?,
        view: View?
    ) {
        btnCancel.isSelected = false
        dialogTextGoToSettings.isSelected = true
        if (animationView != null) {
            if (animationView.isAnimating) {
                animationView.cancelAnimation()
            }
        }
        currentDialog?.dismiss()
        settingsClickListener?.onSettingsClick(currentDialog)
    }

    /**
     * Returns the shown dialog. Settings starts highlighted. Cancel only closes the dialog, while
     * settings also calls onSettingsClick.
     */
    fun showWifiDisconnectedDialog(
        context: Context,
        settingsClickListener: SettingsClickListener?
    ): Dialog? {
        if (currentDialog != null && (currentDialog as Dialog).isShowing) {
            currentDialog!!.dismiss()
        }
        // Built on the helper's own context, not the one passed in
        currentDialog = Dialog(appContext, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.dialog_device_wifidisconnected)
        currentDialog?.setCancelable(false)
        val animationView =
            currentDialog?.findViewById<LottieAnimationView>(R.id.animationView)
        animationView?.addAnimatorUpdateListener { animator: ValueAnimator ->
            onWifiAnimationUpdate(
                animator
            )
        }
        animationView?.playAnimation()
        // Both casts require btnCancel and dialogTextGoToSettings in the layout; if either is
        // missing, this throws before show.
        val btnCancel = currentDialog?.findViewById<View>(R.id.btnCancel) as FrameLayout
        val dialogTextGoToSettings =
            currentDialog?.findViewById<View>(R.id.dialogTextGoToSettings) as FrameLayout
        btnCancel.isSelected = false
        dialogTextGoToSettings.isSelected = true
        btnCancel.setOnTouchListener { v: View?, event: MotionEvent? ->
            onWifiCancelTouch(
                btnCancel,
                dialogTextGoToSettings,
                v,
                event
            )
        }
        dialogTextGoToSettings.setOnTouchListener { v: View?, event: MotionEvent? ->
            onWifiSettingsTouch(
                btnCancel,
                dialogTextGoToSettings,
                v,
                event
            )
        }
        btnCancel.setOnClickListener { view: View? ->
            onWifiCancelClick(btnCancel, dialogTextGoToSettings, animationView, view)
        }
        dialogTextGoToSettings.setOnClickListener { view: View? ->
            onWifiSettingsClick(
                btnCancel,
                dialogTextGoToSettings,
                animationView,
                settingsClickListener,
                view
            )
        }
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
        return currentDialog
    }

    /**
     * The parameter order differs between the two connection touch handlers: search device comes
     * first here but second in onConnectionSearchTouch. Each call site passes the buttons to
     * match.
     */
    private fun onConnectionCancelTouch(
        btnSearchDevice: FrameLayout?,
        btnCancel: FrameLayout?,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        btnSearchDevice?.isSelected = false
        btnCancel?.isSelected = true
        return false
    }

    private fun onConnectionSearchTouch(
        btnCancel: FrameLayout?,
        btnSearchDevice: FrameLayout?,
        v: View?,
        event: MotionEvent?
    ): Boolean {
        btnCancel?.isSelected = false
        btnSearchDevice?.isSelected = true
        return false
    }

    private fun onConnectionCancelClick(
        btnSearchDevice: FrameLayout?,
        btnCancel: FrameLayout?,
        openBottomSheetListener: BottomSheetListener,
        view: View?
    ) {
        btnSearchDevice?.isSelected = false
        btnCancel?.isSelected = true
        currentDialog?.dismiss()
        (openBottomSheetListener).runCatching {
            onConnectionCancel(currentDialog)
        }
    }

    private fun onConnectionSearchClick(
        btnCancel: FrameLayout?,
        btnSearchDevice: FrameLayout?,
        openBottomSheetListener: BottomSheetListener,
        view: View?
    ) {
        btnCancel?.isSelected = false
        btnSearchDevice?.isSelected = true
        currentDialog?.dismiss()
        (openBottomSheetListener).runCatching {
            onConnectionSearch(currentDialog)
        }
    }

    /**
     * msg is shown as given in txtMessage, and if that view is missing, the text is skipped.
     * Search device starts highlighted, and both buttons close the dialog before reporting.
     */
    fun showConnectionDialog(context: Context, msg: String, openBottomSheetListener: BottomSheetListener) {
        if (currentDialog != null && (currentDialog as Dialog).isShowing) {
            currentDialog!!.dismiss()
        }
        currentDialog = Dialog(context, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.device_connection_dialog)
        currentDialog?.setCancelable(false)
        val tvMessage = currentDialog?.findViewById<TextView>(R.id.txtMessage)
        val btnCancel = currentDialog?.findViewById<FrameLayout>(R.id.btnCancel)
        val btnSearchDevice = currentDialog?.findViewById<FrameLayout>(R.id.btnSearchDevice)
        tvMessage?.text = msg
        ImageUtils.setupButton(btnCancel)
        ImageUtils.setupButton(btnSearchDevice)
        btnCancel?.isSelected = false
        btnSearchDevice?.isSelected = true
        btnCancel?.setOnTouchListener { v: View?, event: MotionEvent? ->
            onConnectionCancelTouch(
                btnSearchDevice,
                btnCancel,
                v,
                event
            )
        }
        btnSearchDevice?.setOnTouchListener { v: View?, event: MotionEvent? ->
            onConnectionSearchTouch(
                btnCancel,
                btnSearchDevice,
                v,
                event
            )
        }
        btnCancel?.setOnClickListener { view: View? ->
            onConnectionCancelClick(
                btnSearchDevice,
                btnCancel,
                openBottomSheetListener,
                view
            )
        }
        btnSearchDevice?.setOnClickListener { view: View? ->
            onConnectionSearchClick(
                btnCancel,
                btnSearchDevice,
                openBottomSheetListener,
                view
            )
        }
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
    }

    /**
     * Checks only the date-descending button and calls the listener before dismissing. This is the
     * reverse of the other dialogs' order, so onSortDateDesc runs while the dialog is still
     * showing.
     */
    private fun onSortDateDescClick(
        radioDateDesc: RadioButton,
        radioDate: RadioButton,
        radioName: RadioButton,
        sortListener: SortListener?,
        view: View?
    ) {
        radioDateDesc.isChecked = true
        radioDate.isChecked = false
        radioName.isChecked = false
        sortListener?.onSortDateDesc(currentDialog)
        currentDialog?.dismiss()
    }

    private fun onSortDateClick(
        radioDate: RadioButton,
        radioName: RadioButton,
        sortListener: SortListener?,
        view: View?
    ) {
        radioDate.isChecked = true
        radioName.isChecked = false
        sortListener?.onSortDate(currentDialog)
        currentDialog?.dismiss()
    }

    private fun onSortNameClick(
        radioDate: RadioButton,
        radioName: RadioButton,
        sortListener: SortListener?,
        view: View?
    ) {
        // Example: tapping name while date is checked unchecks date, checks name, calls onSortName
        // and then closes the dialog.
        radioDate.isChecked = false
        radioName.isChecked = true
        sortListener?.onSortName(currentDialog)
        currentDialog?.dismiss()
    }

    /**
     * Closes the sort dialog; no SortListener method runs.
     */
    private fun onSortCancelClick(view: View?) {
        currentDialog?.dismiss()
    }

    /**
     * type selects which stored setting seeds the radio buttons: 1 video, 2 image, 3 audio, 4
     * document.
     */
    fun showSortByDialog(context: Context?, type: Int, sortListener: SortListener?) {
        if (currentDialog != null && (currentDialog as Dialog).isShowing) {
            currentDialog!!.dismiss()
        }
        currentDialog = context?.let { Dialog(it, R.style.ThemeDialog) }
        // A null context, as from a detached fragment, shows nothing.
        if (currentDialog == null) return
        // setCancelable is not called here, unlike in the other dialogs, so the Dialog default
        // applies and back press closes it with no SortListener call.
        currentDialog?.setContentView(R.layout.dialog_sort_by)
        // Past the early return above, these casts still throw if the layout lacks any of the four
        // ids.
        val radioDate = currentDialog?.findViewById<View>(R.id.radio_date) as RadioButton
        val radioDateDesc = currentDialog?.findViewById<View>(R.id.radio_date_desc) as RadioButton
        val radioName = currentDialog?.findViewById<View>(R.id.radio_name) as RadioButton
        val btnCancel = currentDialog?.findViewById<View>(R.id.btnCancel) as FrameLayout
        // Cancel starts highlighted and has no touch handler, so it stays highlighted.
        btnCancel.isSelected = true
        // Stored sorting type: 2 checks the date button, 1 the name button, 3 the date-descending button
        when (type) {
            // Example: type 2 with imageSortingType 3 takes the third branch and checks only
            // radioDateDesc. A type outside 1..4, a stored value outside 1..3, or a null
            // application or settingsStore matches no branch and leaves the layout's own checked
            // states.
            1 -> {
                if (MyApplication.application?.settingsStore?.videoSortingType == 2) {
                    radioDate.isChecked = true
                    radioName.isChecked = false
                    radioDateDesc.isChecked = false
                } else if (MyApplication.application?.settingsStore?.videoSortingType == 1) {
                    radioName.isChecked = true
                    radioDate.isChecked = false
                    radioDateDesc.isChecked = false
                } else if (MyApplication.application?.settingsStore?.videoSortingType == 3) {
                    radioName.isChecked = false
                    radioDate.isChecked = false
                    radioDateDesc.isChecked = true
                }
            }

            2 -> {
                if (MyApplication.application?.settingsStore?.imageSortingType == 2) {
                    radioDate.isChecked = true
                    radioDateDesc.isChecked = false
                    radioName.isChecked = false
                } else if (MyApplication.application?.settingsStore?.imageSortingType == 1) {
                    radioName.isChecked = true
                    radioDateDesc.isChecked = false
                    radioDate.isChecked = false
                } else if (MyApplication.application?.settingsStore?.imageSortingType == 3) {
                    radioName.isChecked = false
                    radioDate.isChecked = false
                    radioDateDesc.isChecked = true
                }
            }

            3 -> {
                if (MyApplication.application?.settingsStore?.audioSortingType == 2) {
                    radioDate.isChecked = true
                    radioDateDesc.isChecked = false
                    radioName.isChecked = false
                } else if (MyApplication.application?.settingsStore?.audioSortingType == 1) {
                    radioName.isChecked = true
                    radioDate.isChecked = false
                    radioDateDesc.isChecked = false
                } else if (MyApplication.application?.settingsStore?.audioSortingType == 3) {
                    radioName.isChecked = false
                    radioDate.isChecked = false
                    radioDateDesc.isChecked = true
                }
            }

            4 -> {
                if (MyApplication.application?.settingsStore?.documentSortingType == 2) {
                    radioDate.isChecked = true
                    radioDateDesc.isChecked = false
                    radioName.isChecked = false
                } else if (MyApplication.application?.settingsStore?.documentSortingType == 1) {
                    radioName.isChecked = true
                    radioDate.isChecked = false
                    radioDateDesc.isChecked = false
                } else if (MyApplication.application?.settingsStore?.documentSortingType == 3) {
                    radioName.isChecked = false
                    radioDate.isChecked = false
                    radioDateDesc.isChecked = true
                }
            }
        }
        radioDateDesc.setOnClickListener { view: View? ->
            onSortDateDescClick(
                radioDateDesc,
                radioDate,
                radioName,
                sortListener,
                view
            )
        }
        radioDate.setOnClickListener { view: View? ->
            onSortDateClick(
                radioDate,
                radioName,
                sortListener,
                view
            )
        }
        radioName.setOnClickListener { view: View? ->
            onSortNameClick(
                radioDate,
                radioName,
                sortListener,
                view
            )
        }
        btnCancel.setOnClickListener { view: View? -> onSortCancelClick(view) }
        currentDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
    }

    /**
     * onAdsLoaded receives the dialog captured at show time, or null if showAdsLoadingDialog got a
     * null context.
     */
    interface AdsLoadingListener {
        fun onAdsLoaded(currentDialog: Dialog?)
    }

    /**
     * Both callbacks run after the dialog is dismissed. An UnsupportedEncodingException from
     * onDisconnectYes is caught by the helper.
     */
    interface DisconnectListener {
        fun onDisconnectNo(currentDialog: Dialog?)
        fun onDisconnectYes(currentDialog: Dialog?)
    }

    interface NoClickListener {
        fun onNoClick(currentDialog: Dialog?)
    }

    interface ExitListener {
        fun onExitNo(currentDialog: Dialog?)
        fun onExitYes(currentDialog: Dialog?)
    }

    interface ReceiverListener {
        fun onReceiverNo(currentDialog: Dialog?)
        fun onReceiverYes(currentDialog: Dialog?)
    }

    interface SettingsClickListener {
        fun onSettingsClick(currentDialog: Dialog?)
    }

    /**
     * Both callbacks run inside runCatching, so any exception they throw never reaches the click
     * dispatch.
     */
    interface BottomSheetListener {
        fun onConnectionCancel(currentDialog: Dialog?)
        fun onConnectionSearch(currentDialog: Dialog?)
    }

    /**
     * These callbacks run before the dismiss, so the Dialog passed in is still showing when they
     * are called.
     */
    interface SortListener {
        fun onSortName(currentDialog: Dialog?)
        fun onSortDateDesc(currentDialog: Dialog?)
        fun onSortDate(currentDialog: Dialog?)
    }

    /**
     * Because the field lives in the companion, it outlives any one helper instance and keeps the
     * last dialog until the next show call replaces it.
     */
    companion object {
        // Shared by all helpers, so only one of these dialogs is open at a time
        private var currentDialog: Dialog? = null
    }
}
