// Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is fetched or drawn.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
