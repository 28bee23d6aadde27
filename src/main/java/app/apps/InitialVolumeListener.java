/*
 * Receives the volume read when the controls view is created; a present value is unboxed but
 * neither stored nor shown.
 */
package app.apps;

import com.castsdk.service.capability.VolumeControl;
import com.castsdk.service.command.ServiceCommandError;

public final class InitialVolumeListener implements VolumeControl.VolumeListener {
    InitialVolumeListener() {}

    @Override
    public void onSuccess(Float value) {
        if (value != null) {
            value.floatValue();
        }
    }

    @Override
    public void onError(ServiceCommandError error) {}
}
