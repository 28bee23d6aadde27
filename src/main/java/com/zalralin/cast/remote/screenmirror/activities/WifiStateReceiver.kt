/*
 * Broadcast receiver that forwards Wi-Fi network state changes to MainActivity: a connected state
 * calls handleWifiConnected after a one-second delay, a disconnected state calls
 * handleWifiDisconnected at once, and every other state or action is ignored.
 */
package com.zalralin.cast.remote.screenmirror.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler

internal class WifiStateReceiver : BroadcastReceiver() {
    
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        
        @Suppress("DEPRECATION")
        if (action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
            val networkInfo: NetworkInfo? = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)

            if (networkInfo == null) {
                // Cannot process event without NetworkInfo
                return
            }
            
            when (networkInfo.state) {
                NetworkInfo.State.CONNECTED -> {
                    // Handler() uses the looper of the thread running onReceive, so the delayed
                    // call runs on that same thread.
                    Handler().postDelayed({ onWifiConnected() }, 1000)
                }
                NetworkInfo.State.DISCONNECTED -> {
                    MainActivity.handleWifiDisconnected()
                }
                else -> {
                    // Other state transitions are ignored
                }
            }
        }
    }
    
    private fun onWifiConnected() {
        MainActivity.handleWifiConnected()
    }
}
