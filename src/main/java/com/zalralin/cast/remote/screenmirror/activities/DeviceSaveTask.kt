/*
 * Saves a device model in the background, updating the stored record when one matches and
 * inserting it otherwise, then asks the activity to refresh its device list, but only while the
 * device list layout is visible.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.os.AsyncTask
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.storage.DataRepository
import ids.ViewIds
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel
import com.zalralin.cast.remote.screenmirror.utils.Utils

internal class DeviceSaveTask(private val model: DeviceDetailModel) : AsyncTask<Void?, Void?, Void?>() {

 @Deprecated("Deprecated in Java")
 override fun doInBackground(vararg params: Void?): Void? {
  // The existence check picks between updateDeviceName and insertDevice, so a model that
  // findDevice already matches is updated rather than inserted again.
  if (DataRepository.createInstance(MainActivity.activityContext as MainActivity).findDevice(model) != null) {
   DataRepository.createInstance(MainActivity.activityContext as MainActivity).updateDeviceName(model)
  } else {
   DataRepository.createInstance(MainActivity.activityContext as MainActivity).insertDevice(model)
  }
  // The reloaded list is used only for its size in the log.
  val listDevice = DataRepository.createInstance(MainActivity.activityContext as MainActivity).allDevices
  Utils.logDebug(MainActivity.tag, "doInBackground Device: " + listDevice.size)
  return null
 }

 override fun onPostExecute(result: Void?) {
  super.onPostExecute(result)
  val connectionView = (MainActivity.activityContext as MainActivity).findCachedViewById(ViewIds.deviceListLayout) as ConstraintLayout?
  if (connectionView != null && connectionView.visibility == View.VISIBLE)
   (MainActivity.activityContext as MainActivity).refreshDeviceList()
 }
}
