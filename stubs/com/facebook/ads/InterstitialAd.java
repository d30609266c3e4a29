// Stand-in for the Audience Network SDK's InterstitialAd (the real SDK needs Play services).
// There is no ad network here: every load ends in onError(NETWORK_ERROR) on the main thread, and show() has
// no loaded ad to show.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdView.failLater(this, listener);
    }

    public void show() {
    }
}
