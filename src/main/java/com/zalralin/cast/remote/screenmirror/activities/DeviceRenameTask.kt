/*
 * Renames a saved device in the background: fetches the stored record that matches the given
 * model, sets its name, writes the change back and reloads all saved devices into the activity's
 * list.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.os.AsyncTask
import app.storage.DataRepository
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel
import com.zalralin.cast.remote.screenmirror.utils.Utils

internal class DeviceRenameTask(
 private val deviceModel: DeviceDetailModel,
 private val newName: String,
 private val activity: MainActivity
) : AsyncTask<Void?, Void?, Void?>() {

 @Deprecated("Deprecated in Java")
 override fun doInBackground(vararg params: Void?): Void? {
  val model = DataRepository.createInstance(MainActivity.activityContext as MainActivity).findDevice(deviceModel)
  // If no stored record matches, model is null, so no name is set and null is passed on to
  // updateDeviceName.
  model?.deviceName = newName
  DataRepository.createInstance(MainActivity.activityContext as MainActivity).updateDeviceName(model)
  val listDevice = DataRepository.createInstance(MainActivity.activityContext as MainActivity).allDevices

  activity.updateDeviceList(listDevice)
  Utils.logDebug(MainActivity.tag, "doInBackground Device: " + activity.deviceList.size)
  return null
 }
}
