// Stand-in for Google Mobile Ads (not served): the state of the ads SDK after initialising.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {

    @Override
    public String toString() {
        return "InitializationStatus{ready}";
    }
}
