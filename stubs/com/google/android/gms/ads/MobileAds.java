// Stand-in for the ads SDK's entry point (stubs/, see README).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /**
     * Off: the network has no ad to give. Only a test's own call turns it on, to drive the paths
     * that run when an ad is ready.
     */
    public static boolean testAdReady = false;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
