/*
 * Builds a Thread that runs a Function0 block, sets the daemon flag, priority, name and class
 * loader only when they are given, and starts the thread on request. thread$default first swaps in
 * default values for the arguments flagged in a bit mask and then calls thread.
 */
package c6;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadsKt {
    /**
     * Creates Thread object.
     *
     * @param start Immediately start thread after creation
     * @param isDaemon Set thread as Daemon
     * @param contextClassLoader ClassLoader to use for loading
     * @param name Thread name
     * @param priority Thread priority (1..10)
     * @param block The thread body lambda
     *
     * @return Thread
     */
    public static Thread thread(boolean start, boolean isDaemon, ClassLoader contextClassLoader, String name, int priority, Function0<Unit> block) {
        // A null block is rejected here with an exception before any thread is created.
        Intrinsics.checkNotNullParameter(block, "block");
        final Thread thread = new Thread() {
            @Override
            public void run() {
                // The block runs on the new thread once it is started; its Unit result is dropped.
                block.invoke();
            }
        };
        // Every setting is applied before start, because the daemon flag cannot be changed once
        // the thread is running.
        if (isDaemon)
            thread.setDaemon(true);
        // Zero or a negative value, such as the -1 default, keeps the priority inherited from the
        // creating thread. Values above 10 make setPriority throw.
        if (priority > 0)
            thread.setPriority(priority);
        // A null name keeps the thread's generated default name.
        if (name != null)
            thread.setName(name);
        if (contextClassLoader != null)
            thread.setContextClassLoader(contextClassLoader);
        // With start false, the caller gets an unstarted thread and must call start itself.
        if (start)
            thread.start();
        return thread;
    }

    // Replaces each argument whose bit is set in the mask with its default value.
    public static Thread thread$default(boolean start, boolean isDaemon, ClassLoader contextClassLoader, String name, int priority, Function0<Unit> block, int defaultsMask, Object marker) {
        // For example, mask 24 (bits 8 and 16) resets only name and priority, while start, daemon
        // and class loader keep the caller's values.
        if ((defaultsMask & 1) != 0) {
            // Bit 1 covers start; its default is a thread that starts at once.
            start = true;
        }

        if ((defaultsMask & 2) != 0) {
            // Bit 2 covers isDaemon, defaulting to a non-daemon thread.
            isDaemon = false;
        }

        if ((defaultsMask & 4) != 0) {
            // Bit 4 covers the class loader; null leaves the inherited one in place.
            contextClassLoader = (ClassLoader)null;
        }

        if ((defaultsMask & 8) != 0) {
            name = (String)null;
        }

        if ((defaultsMask & 16) != 0) {
            priority = -1;
        }

        // For example, mask 31 resets every argument, giving a started, non-daemon thread with the
        // default name, inherited priority and inherited class loader.
        return thread(start, isDaemon, contextClassLoader, name, priority, block);
    }
}
