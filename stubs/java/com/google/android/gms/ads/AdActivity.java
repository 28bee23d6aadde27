// Stand-in for Google Mobile Ads (not served): the screen a full-screen ad shows in.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Empty in this stub, while the library's AdActivity shows the ad.
 */
public class AdActivity extends Activity {
}
