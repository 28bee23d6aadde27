/*
 * Passed to onDeviceLost when a connected TV drops; the dialog's search button stops and restarts
 * discovery, then expands the TV panel.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.app.Dialog
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper

/**
 * Cancel does nothing; retry calls retryConnection on the shared MainActivity context.
 */
internal class DisconnectedRetryListener : DialogHelper.BottomSheetListener {
    override fun onConnectionCancel(dialog: Dialog?) {
    }

    override fun onConnectionSearch(dialog: Dialog?) {
        (MainActivity.activityContext as MainActivity).retryConnection()
    }
}
