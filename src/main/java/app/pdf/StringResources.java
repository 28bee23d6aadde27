/*
 * Holds the resource ids used for the output folder name and the error messages.
 */
package app.pdf;

import com.zalralin.cast.remote.screenmirror.R;

public final class StringResources {

    public static final int folderNameRes = R.string.app_name;


    public static final int emptyRes = R.string.str_error_unknown;

    public static final int errorRes = R.string.str_error_internal_server_error;
}
