/*
 * Scales a view to 92 percent over 100 ms on press and back to full size on release. If press is
 * not followed by release, the view stays shrunk.
 */
package animation;

import android.view.View;

/**
 * The pressed look of a button: it shrinks a little while the finger is down.
 */
public final class PressEffect {

    private static final float PRESSED_SCALE = 0.92f;
    private static final long DURATION_MS = 100;

    private PressEffect() {
    }

    public static void press(View view) {
        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION_MS).start();
    }

    public static void release(View view) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }
}
