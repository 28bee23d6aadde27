/*
 * Looks up the saved record for the currently connected device by its IP address on a background
 * thread, then shows that record's name in the connected-device label on the main thread.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.os.AsyncTask
import android.widget.TextView
import app.storage.DataRepository
import ids.ViewIds
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel
import com.zalralin.cast.remote.screenmirror.utils.AppState

internal class DeviceDetailLoadTask : AsyncTask<Void, Void, Void>() {
 /**
  * Passes the result from doInBackground to onPostExecute; if the lookup returns null, the label
  * is left unchanged.
  */
 private var deviceDetail: DeviceDetailModel? = null

 override fun doInBackground(vararg params: Void?): Void? {
  deviceDetail = DataRepository.createInstance(MainActivity.activityContext as MainActivity)
   .getDeviceByIp(AppState.connectedDevice.ipAddress)
  return null
 }

 override fun onPostExecute(aVoid: Void?) {
  super.onPostExecute(aVoid)
  if (deviceDetail != null) {
   val tv = (MainActivity.activityContext as MainActivity).findCachedViewById(ViewIds.connectedDeviceName) as TextView?
   if (tv != null)
               tv.text = deviceDetail?.deviceName
   }
 }
}
