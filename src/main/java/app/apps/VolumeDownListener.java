/*
 * After the device accepts a volume-down command, it reads the current volume from the connected
 * device into VolumeDownLevelListener; a failed command is ignored and no volume is read.
 */
package app.apps;

import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

public final class VolumeDownListener implements ResponseListener<Object> {
    VolumeDownListener() {}

    @Override
    public void onSuccess(Object obj) {
        AppState.connectedDevice.getVolumeControl().getVolume(new VolumeDownLevelListener());
    }

    @Override
    public void onError(ServiceCommandError error) {}
}
