// Stand-in for the cast SDK the app was built on (not served): hears a device connect, fail or go away.
package com.castsdk.device;

import com.castsdk.service.command.ServiceCommandError;

public interface ConnectableDeviceListener {

    void onDeviceReady(ConnectableDevice device);

    void onDeviceDisconnected(ConnectableDevice device);

    void onConnectionFailed(ConnectableDevice device, ServiceCommandError error);
}
