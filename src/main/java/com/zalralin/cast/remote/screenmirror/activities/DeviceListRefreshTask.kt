/*
 * Deletes one saved device from storage in the background and reloads every saved device into the
 * activity's list, then on the main thread shows either the saved-devices label or the empty-state
 * layout, depending on whether that list ended up empty.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.storage.DataRepository
import ids.ViewIds
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel

internal class DeviceListRefreshTask(
 private val model: DeviceDetailModel,
 private val activity: MainActivity
) : AsyncTask<Void?, Void?, Void?>() {

 @Deprecated("Deprecated in Java")
 override fun doInBackground(vararg params: Void?): Void? {
  // The removal runs before the reload, so the fetched list no longer contains the deleted model.
  DataRepository.createInstance(MainActivity.activityContext as MainActivity).removeDevice(model)
  val listDevice = DataRepository.createInstance(MainActivity.activityContext as MainActivity).allDevices
  activity.updateDeviceList(listDevice)
  return null
 }

 override fun onPostExecute(result: Void?) {
  super.onPostExecute(result)
  // An empty list hides the label and shows the empty layout; a non-empty list does the reverse.
  if (activity.deviceList.isEmpty()) {
   (activity.findCachedViewById(ViewIds.savedDevicesLabel) as TextView?)?.visibility = View.GONE
   (activity.findCachedViewById(ViewIds.emptyDevicesLayout) as LinearLayout).visibility = View.VISIBLE
  } else {
   (activity.findCachedViewById(ViewIds.savedDevicesLabel) as TextView?)?.visibility = View.VISIBLE
   (activity.findCachedViewById(ViewIds.emptyDevicesLayout) as LinearLayout?)?.visibility = View.GONE
  }
 }
}
