/*
 * Each start checks Wi-Fi once, logs the status, broadcasts it locally and stops itself; binding
 * is refused, since onBind returns null.
 */
package com.zalralin.cast.remote.screenmirror.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalralin.cast.remote.screenmirror.utils.Utils;

import broadcast.LocalBroadcastHelper;

/**
 * Started by NetJobService every few seconds: tells the casting service whether Wi-Fi is still
 * there ("net_connectivity_local_check", status 2 when connected, 0 when not).
 */
public class NetworkService extends Service {

    static final int STATUS_CONNECTED = 2;
    static final int STATUS_DISCONNECTED = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int status = Utils.isWifiConnected(this) ? STATUS_CONNECTED : STATUS_DISCONNECTED;
        Utils.logDebug("castnet12345_network", String.valueOf(status));
        LocalBroadcastHelper.getInstance(this).sendBroadcast(
                new Intent("net_connectivity_local_check").putExtra("status", status));
        // stopSelf(startId) stops the service only if no newer start has arrived; START_NOT_STICKY
        // keeps the system from restarting it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
