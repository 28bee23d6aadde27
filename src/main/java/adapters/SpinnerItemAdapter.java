/*
 * Fills a spinner from a list of strings, using one row layout and text view for both the closed
 * spinner and its drop-down rows.
 */
package adapters;

import android.app.Activity;

import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of a spinner: each item's text in the given TextView of the given row layout.
 */
public class SpinnerItemAdapter extends ArrayAdapter<String> {

    public SpinnerItemAdapter(Activity activity, int layoutId, int textViewId, List<String> items) {
        super(activity, layoutId, textViewId, items);
        setDropDownViewResource(layoutId);
    }
}
