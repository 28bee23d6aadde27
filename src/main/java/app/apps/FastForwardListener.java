/*
 * Receives the result of the fast-forward command sent by ControlsFragment and ignores both
 * success and error.
 */
package app.apps;

import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;

public final class FastForwardListener implements ResponseListener<Object> {
    FastForwardListener() {}

    @Override
    public void onSuccess(Object object) {}

    @Override
    public void onError(ServiceCommandError error) {}
}
