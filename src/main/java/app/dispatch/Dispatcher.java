/*
 * Queues runnables on one shared background thread, so they run one at a time in submission order
 * and never on the caller's thread.
 */
package app.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs listener callbacks off the thread that completed a future.
 */
public final class Dispatcher {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Dispatcher() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
