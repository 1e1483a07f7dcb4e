// Stand-in for the ads SDK's interstitial listener (stubs/, see README). C() is called when a
// shown ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void C() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void H() {
    }

    public void J() {
    }

    public void K() {
    }
}
