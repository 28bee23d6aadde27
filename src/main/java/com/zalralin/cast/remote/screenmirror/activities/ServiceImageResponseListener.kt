/*
 * Response listener that logs command errors and, on success, logs the result and hides both
 * status icons on the given activity; an error leaves the icons as they are.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.view.View
import android.widget.ImageView
import com.castsdk.service.capability.listeners.ResponseListener
import com.castsdk.service.command.ServiceCommandError
import ids.ViewIds
import com.zalralin.cast.remote.screenmirror.utils.Utils

internal class ServiceImageResponseListener(private val activity: MainActivity) : ResponseListener<Any> {
 override fun onError(error: ServiceCommandError?) {
  Utils.logDebug(MainActivity.tag, "onError: ${error?.message}")
 }

 override fun onSuccess(obj: Any?) {
  Utils.logDebug(MainActivity.tag, "onSuccess: $obj")
  (activity.findCachedViewById(ViewIds.firstStatusIcon) as ImageView?)?.visibility = View.GONE
  (activity.findCachedViewById(ViewIds.secondStatusIcon) as ImageView?)?.visibility = View.GONE
 }
}
