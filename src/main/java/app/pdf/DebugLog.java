/*
 * Accepts log calls and discards them, so callers produce no output.
 */
package app.pdf;

public class DebugLog {

    // Logging is disabled in this build.
    public static void log(String tag, String message) {
    }
}
