package app.apps;

import com.castsdk.service.capability.VolumeControl;
import com.castsdk.service.command.ServiceCommandError;

/**
 * Receives the volume level read after a successful volume-up command; both the level and any
 * error are discarded.
 */
public final class VolumeUpLevelListener implements VolumeControl.VolumeListener {
    VolumeUpLevelListener() {}

    @Override
    public void onSuccess(Float value) {
    }

    @Override
    public void onError(ServiceCommandError error) {}
}
