/*
 * Receives the result of the play command sent by ControlsFragment and ignores success and error.
 */
package app.apps;

import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;

public final class PlayListener implements ResponseListener<Object> {
    PlayListener() {}

    @Override
    public void onSuccess(Object object) {}

    @Override
    public void onError(ServiceCommandError error) {}
}
