/*
 * Event object with two shapes: one carries a device and a second-connection flag, the other
 * carries only the isOpenDpad flag. Fields the chosen constructor leaves unset stay null or false.
 */
package com.zalralin.cast.remote.screenmirror.model;

import com.castsdk.device.ConnectableDevice;

public class ConnectionDeviceEvent {
    public ConnectableDevice device;
    public boolean isSecondTimeConnect;
    public boolean isOpenDpad;

    public ConnectionDeviceEvent(ConnectableDevice device, boolean isSecondTimeConnect) {
        this.device = device;
        this.isSecondTimeConnect = isSecondTimeConnect;
    }
    public ConnectionDeviceEvent(boolean isOpenDpad) {
        this.isOpenDpad = isOpenDpad;
    }
}
