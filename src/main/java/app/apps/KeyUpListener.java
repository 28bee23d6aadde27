/*
 * Receives the outcome of an up-key command sent to the connected device and logs success or the
 * error message under TvFragment's shared tag.
 */
package app.apps;

import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

public final class KeyUpListener implements ResponseListener<Object> {
  KeyUpListener(){}

  @Override
  public void onSuccess(Object response) {
    Utils.logDebug(TvFragment.Companion.getTag(), "onSuccess: ");
  }

  @Override
  public void onError(ServiceCommandError error) {
    // A null error logs the text "null" rather than throwing.
    Utils.logDebug(TvFragment.Companion.getTag(),  "onError: " + (error == null ? null : error.getMessage()) + ' ');
  }
}
