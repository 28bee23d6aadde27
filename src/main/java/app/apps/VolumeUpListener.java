/*
 * After the device accepts a volume-up command, it reads the current volume from the connected
 * device into VolumeUpLevelListener; a failed command is ignored and no volume is read.
 */
package app.apps;

import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

public final class VolumeUpListener implements ResponseListener<Object> {
    VolumeUpListener() {}

    @Override
    public void onSuccess(Object obj) {
        AppState.connectedDevice.getVolumeControl().getVolume(new VolumeUpLevelListener());
    }

    @Override
    public void onError(ServiceCommandError error) {}
}
