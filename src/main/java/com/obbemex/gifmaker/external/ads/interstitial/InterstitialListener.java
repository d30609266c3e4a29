/*
 * Receives interstitial outcomes; adType is 1 for AdMob and 2 for Facebook.
 */
package com.obbemex.gifmaker.external.ads.interstitial;

import com.obbemex.gifmaker.external.ads.AdCallback;

public interface InterstitialListener extends AdCallback {
    void onAdLoaded(int adType);

    void onAdClicked(int adType);

    void onAdFailed(String errorMessage);

    void onAdClosed(int adType);
}
