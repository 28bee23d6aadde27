// Stand-in for the cast SDK the app was built on (not served). Discovery probes each TV address listed in
// the system property castsdk.hosts (comma-separated host:port) with Roku's /query/device-info and reports
// each TV that answers.
package com.castsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.RokuService;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {

    public enum PairingLevel {
        OFF, ON
    }

    private static DiscoveryManager instance;

    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, ConnectableDevice> found = new LinkedHashMap<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;
    private int round;

    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager();
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) throw new IllegalStateException("DiscoveryManager.init(context) was not called");
        return instance;
    }

    public void registerDefaultDeviceTypes() {
        // the one device type this replacement speaks to is the Roku-style TV
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    /** A listener added after a TV was found learns of it at once, as added. */
    public void addListener(DiscoveryManagerListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        for (ConnectableDevice device : found.values()) listener.onDeviceAdded(this, device);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** One round of probes, one for each configured address; answers arrive on the main thread. */
    public void start() {
        final int thisRound = ++round;
        for (String host : System.getProperty("castsdk.hosts", "").split(",")) {
            final String address = host.trim();
            if (address.isEmpty()) continue;
            probe(address, new ResponseListener<String[]>() {
                @Override
                public void onSuccess(String[] info) {
                    if (thisRound != round) return;
                    ConnectableDevice device = found.get(address);
                    boolean added = device == null;
                    if (added) {
                        device = new ConnectableDevice(address, info[0], info[1], info[2]);
                        found.put(address, device);
                    }
                    for (DiscoveryManagerListener l : listeners) {
                        if (added) l.onDeviceAdded(DiscoveryManager.this, device);
                        else l.onDeviceUpdated(DiscoveryManager.this, device);
                    }
                }

                @Override
                public void onError(ServiceCommandError error) {
                    if (thisRound != round) return;
                    ConnectableDevice gone = found.remove(address);
                    for (DiscoveryManagerListener l : listeners) {
                        if (gone != null) l.onDeviceRemoved(DiscoveryManager.this, gone);
                    }
                }
            });
        }
    }

    /** Stops reporting: answers of probes still under way are dropped. */
    public void stop() {
        round++;
    }

    public void onDestroy() {
        stop();
        listeners.clear();
    }

    /** GET /query/device-info; answers {friendly name, model name, model number} on the main thread. */
    public static void probe(String hostAndPort, ResponseListener<String[]> listener) {
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                String xml = new RokuService(hostAndPort).request("GET", "/query/device-info");
                String name = RokuService.tag(xml, "user-device-name");
                if (name == null || name.isEmpty()) name = RokuService.tag(xml, "friendly-device-name");
                String[] info = {name, RokuService.tag(xml, "model-name"), RokuService.tag(xml, "model-number")};
                main.post(() -> listener.onSuccess(info));
            } catch (ServiceCommandError e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }
}
