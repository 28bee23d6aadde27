// Stand-in for the cast SDK the app was built on (not served): one TV found on the network, and the way
// to its capabilities. Connecting asks the TV for its device info over HTTP.
package com.castsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.castsdk.discovery.DiscoveryManager;
import com.castsdk.service.RokuService;
import com.castsdk.service.capability.KeyControl;
import com.castsdk.service.capability.Launcher;
import com.castsdk.service.capability.MediaControl;
import com.castsdk.service.capability.TextInputControl;
import com.castsdk.service.capability.VolumeControl;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {

    private static final Set<String> CAPABILITIES = new HashSet<>(Arrays.asList(
            "KeyControl.Up", "KeyControl.Down", "KeyControl.Left", "KeyControl.Right", "KeyControl.OK",
            "KeyControl.Back", "KeyControl.Home", "KeyControl.Info", "KeyControl.Search", "KeyControl.KeyCode",
            "MediaControl.Play", "MediaControl.Pause", "MediaControl.Stop", "MediaControl.Rewind",
            "MediaControl.FastForward", "MediaControl.Replay", "MediaControl.Position", "MediaControl.Duration",
            "MediaPlayer.Play.Video", "MediaPlayer.Play.Audio", "MediaPlayer.Display.Image",
            "VolumeControl.Get", "VolumeControl.UpDown", "VolumeControl.Mute.Get", "VolumeControl.Mute.Set"));

    private final String ipAddress;
    private final String hostAndPort;
    private final RokuService service;
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private String friendlyName;
    private String modelName;
    private String modelNumber;
    private volatile boolean connected;

    public ConnectableDevice(String hostAndPort, String friendlyName, String modelName, String modelNumber) {
        this.hostAndPort = hostAndPort;
        this.ipAddress = hostAndPort.contains(":") ? hostAndPort.substring(0, hostAndPort.lastIndexOf(':')) : hostAndPort;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.modelNumber = modelNumber;
        this.service = new RokuService(hostAndPort);
    }

    private void update(String friendlyName, String modelName, String modelNumber) {
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.modelNumber = modelNumber;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnectable() {
        return true;
    }

    public boolean hasCapability(String capability) {
        return CAPABILITIES.contains(capability);
    }

    public VolumeControl getVolumeControl() {
        return service;
    }

    public MediaControl getMediaControl() {
        return service;
    }

    public KeyControl getKeyControl() {
        return service;
    }

    public Launcher getLauncher() {
        return service;
    }

    public TextInputControl getTextInputControl() {
        return service;
    }

    public <T> T getCapability(Class<T> capability) {
        return capability.isInstance(service) ? capability.cast(service) : null;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getConnectedServiceNames() {
        return RokuService.NAME;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** Asks the TV for its device info; ready once it answers, failed when it doesn't. */
    public void connect() {
        DiscoveryManager.probe(hostAndPort, new ResponseListener<String[]>() {
            @Override
            public void onSuccess(String[] info) {
                update(info[0], info[1], info[2]);
                connected = true;
                service.setDisconnected(false);
                for (ConnectableDeviceListener l : listeners) l.onDeviceReady(ConnectableDevice.this);
            }

            @Override
            public void onError(ServiceCommandError error) {
                connected = false;
                for (ConnectableDeviceListener l : listeners) l.onConnectionFailed(ConnectableDevice.this, error);
            }
        });
    }

    public void disconnect() {
        if (!connected) return;
        connected = false;
        service.setDisconnected(true);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectableDeviceListener l : listeners) l.onDeviceDisconnected(this);
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectableDevice && ((ConnectableDevice) o).hostAndPort.equals(hostAndPort);
    }

    @Override
    public int hashCode() {
        return hostAndPort.hashCode();
    }

    @Override
    public String toString() {
        return friendlyName + " (" + hostAndPort + ")";
    }
}
