/*
 * until checks a condition up to 150 times. Before each check it advances 50 ms of looper time,
 * and after a failed check it sleeps 50 ms of real time; after all rounds it fails the test,
 * naming what it waited for. idle keeps advancing in 20 ms steps until the requested real time has
 * passed.
 */
package com.zalralin.cast.remote.screenmirror;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper, its clock in step with real time, until the app, its worker threads and the stand-ins are done. */
public final class Wait {

    private Wait() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The condition is checked only after the first idle, so one idle always runs even
            // when the condition already holds.
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    public static void idle(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
