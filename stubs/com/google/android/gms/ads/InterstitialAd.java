// Stand-in for the ads SDK's interstitial (stubs/, see README): with no ad to give it is never
// loaded, so the app goes straight on. Only a test's MobileAds.testAdReady makes it ready; show()
// then plays the ad out and closes it through the listener's onAdClosed().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = MobileAds.testAdReady;
    }

    /** Whether an ad is loaded and can be shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Unlike the SDK, onAdOpened() is never called; only onAdClosed() is.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
