// Stand-in for the ads SDK's rewarded video (stubs/, see README): with no ad to give, every load
// ends in onRewardedVideoAdFailedToLoad, so nothing is rewarded. Only a test's
// MobileAds.testAdReady makes an ad load (onRewardedVideoAdLoaded); show() then rewards and closes
// it (onRewardedVideoAdClosed).
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    /** The "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = MobileAds.testAdReady;
        if (listener == null) return;
        if (loaded) listener.onRewardedVideoAdLoaded();
        else listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) {
            // Unlike the SDK, there are no opened, started or completed callbacks: only the
            // reward, then the close.
            listener.onRewarded(new RewardItem("reward", 1));
            listener.onRewardedVideoAdClosed();
        }
    }
}
