/*
 * When the ad-close callback completes, attaches MainActivity's shared device listener to the
 * given device before starting the connection, so the listener is in place for connect().
 */
package com.zalralin.cast.remote.screenmirror.activities

import com.castsdk.device.ConnectableDevice
import com.zalralin.cast.remote.screenmirror.utils.AdManager

internal class ConnectDeviceCallback(private val device: ConnectableDevice) : AdManager.AdController.AdCloseCallback {
 override fun onComplete() {
  device.addListener(MainActivity.deviceListener)
  device.connect()
 }
}
