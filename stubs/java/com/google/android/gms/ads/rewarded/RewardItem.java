// Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is fetched or drawn.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
