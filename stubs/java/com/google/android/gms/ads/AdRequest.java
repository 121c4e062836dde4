// Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is fetched or drawn.
// Loads succeed unless a test's own call to setLoadsFailForTests(true) makes them fail.
package com.google.android.gms.ads;

public class AdRequest {
    private static boolean loadsFail = false;

    public static void setLoadsFailForTests(boolean fail) {
        loadsFail = fail;
    }

    public static boolean loadsFail() {
        return loadsFail;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
