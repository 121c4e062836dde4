// Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is fetched or drawn.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
