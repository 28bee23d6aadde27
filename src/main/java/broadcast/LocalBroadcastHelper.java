/*
 * One shared instance per process sends and receives broadcasts limited to this app's package. The
 * context passed on the first call fixes the application context used for every later call.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Broadcasts that stay inside the app. Receivers are registered with the system, not exported,
 * so the notification's buttons (PendingIntents of this app) reach them too.
 */
public final class LocalBroadcastHelper {

    private static LocalBroadcastHelper instance;
    private final Context context;

    private LocalBroadcastHelper(Context context) {
        // The application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastHelper(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API level TIRAMISU on, a receiver registered at runtime must state whether it is
        // exported; older levels have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public void sendBroadcast(Intent intent) {
        // setPackage limits delivery to receivers in this app. It also changes the caller's
        // Intent, since it returns that same object.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
