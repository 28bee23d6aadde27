/*
 * Used when a tapped saved TV is not among the devices found on this Wi-Fi; search re-runs
 * discovery and opens the panel.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.app.Dialog
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper

/**
 * Holds the activity directly rather than the shared context; cancel does nothing.
 */
internal class SavedTvClickRetryCallback(val activity: MainActivity) : DialogHelper.BottomSheetListener {
 override fun onConnectionCancel(dialog: Dialog?) {
 }

 override fun onConnectionSearch(dialog: Dialog?) {
  activity.retryConnection()
 }
}
