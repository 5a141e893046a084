// Stand-in for Google Mobile Ads, an ad service that is not served or reached here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
