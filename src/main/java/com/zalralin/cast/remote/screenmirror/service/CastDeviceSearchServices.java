/*
 * Runs the cast SDK's device discovery inside a bound service that hands itself to clients through
 * LocalBinder. onStartCommand is the only place here that calls DiscoveryManager.init and
 * configures device types and pairing, so the service is expected to be started before discovery
 * is used. A client calls setListener, then startDiscovery, which registers whatever listener the
 * field holds at that moment. stopDiscovery only stops scanning, while release unregisters the
 * listener and tears the shared DiscoveryManager down.
 */
package com.zalralin.cast.remote.screenmirror.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.castsdk.discovery.DiscoveryManager;
import com.castsdk.discovery.DiscoveryManagerListener;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

public final class CastDeviceSearchServices extends Service {
    /**
     * Set by the client and read by both startDiscovery and release, so the same listener should
     * be kept from start to release.
     */
    private DiscoveryManagerListener listener;
    private final IBinder binder = new LocalBinder();

    public final class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public final CastDeviceSearchServices getService() {
            return CastDeviceSearchServices.this;
        }
    }

    public final void release() {
        // Removes the listener the field holds now, so swapping it through setListener after
        // startDiscovery leaves the earlier one registered.
        DiscoveryManager.getInstance().removeListener(this.listener);
        DiscoveryManager.getInstance().onDestroy();
    }

    public final void startDiscovery() {
        DiscoveryManager.getInstance().addListener(this.listener);
        DiscoveryManager.getInstance().start();
    }

    public final void stopDiscovery() {
        DiscoveryManager.getInstance().stop();
    }

    public final void setListener(DiscoveryManagerListener discoveryManagerListener) {
        this.listener = discoveryManagerListener;
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override // android.app.Service
    public void onCreate() {
        Utils.logDebug("servicelifecycle123_onCreate", "onCreate");
        super.onCreate();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each startService call initialises and configures the
        // shared DiscoveryManager again.
        DiscoveryManager.init(getApplicationContext());
        DiscoveryManager.getInstance().registerDefaultDeviceTypes();
        DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON);
        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }
}
