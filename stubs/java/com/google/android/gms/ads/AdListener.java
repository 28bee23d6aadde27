// Stand-in for Google Mobile Ads (not served): hears a native ad load fail.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Lacks the library's other callbacks, such as onAdLoaded.
     */
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
