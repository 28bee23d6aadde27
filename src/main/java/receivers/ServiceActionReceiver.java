/*
 * Sends the broadcast actions it receives to the ConnectionService it was built with, matching on
 * the end of the action string so any prefix works.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalralin.cast.remote.screenmirror.service.ConnectionService;

/**
 * The cast notification's buttons: pause, play and stop (delete) reach the casting service.
 */
public class ServiceActionReceiver extends BroadcastReceiver {

    private final ConnectionService service;

    public ServiceActionReceiver(Context context, ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // String.valueOf turns a null action into "null", which matches no suffix, so such an
        // intent is ignored rather than throwing.
        String action = String.valueOf(intent.getAction());
        // For example "x.y.pause" pauses playback, and an action with an unknown suffix does
        // nothing.
        if (action.endsWith(".pause")) {
            service.pausePlayback();
        } else if (action.endsWith(".play")) {
            service.resumePlayback();
        } else if (action.endsWith(".delete")) {
            service.stopCast();
        }
    }
}
