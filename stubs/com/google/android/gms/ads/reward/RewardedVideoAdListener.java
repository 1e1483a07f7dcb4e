// Stand-in for the ads SDK's rewarded video listener (stubs/, see README). V0() is called when an
// ad has loaded and R0() when a shown ad is closed.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem rewardItem);

    void R0();

    void S0();

    void H();

    void J();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void V0();

    void v0();
}
