// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not on Maven Central).
// There is no ad network here: every load ends in onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR) on the main
// thread, and show() has no loaded ad to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Needs no unit id set, unlike Google Mobile Ads, which throws.
     */
    public void loadAd(AdRequest request) {
        AdView.failLater(listener);
    }

    public void show() {
    }
}
