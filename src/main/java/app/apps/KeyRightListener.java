/*
 * Receives the outcome of a right-key command sent to the connected device, ignoring both success
 * and error.
 */
package app.apps;

import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;

public final class KeyRightListener implements ResponseListener<Object> {
  KeyRightListener(){}

  @Override
  public void onSuccess(Object response) {
  }

  @Override
  public void onError(ServiceCommandError error) {
  }
}
