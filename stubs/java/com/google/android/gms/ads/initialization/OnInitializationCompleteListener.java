// Stand-in for Google Mobile Ads (not served): hears that the ads SDK is ready.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
