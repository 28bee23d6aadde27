/*
 * Static helper with no instances: setupButton passes each touch on the view to
 * Utils.handleTouchEvent and returns false, so the view's own touch handling still runs.
 */
package helpers;

import android.annotation.SuppressLint;
import android.view.View;

import com.zalralin.cast.remote.screenmirror.utils.Utils;

/**
 * Gives buttons their pressed look.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Shrinks the view while it is touched. The touch is not consumed, so clicks still arrive.
     * A missing view is skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setupButton(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            Utils.handleTouchEvent(event, v);
            return false;
        });
    }
}
