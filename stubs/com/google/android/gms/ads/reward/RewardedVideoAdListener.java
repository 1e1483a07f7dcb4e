// Stand-in for the ads SDK's rewarded video listener (stubs/, see README).
// onRewardedVideoAdLoaded() is called when an ad has loaded and onRewardedVideoAdClosed() when a
// shown ad is closed.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoCompleted();
}
