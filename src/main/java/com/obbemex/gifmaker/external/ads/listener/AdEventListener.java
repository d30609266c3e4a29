/*
 * Ad event callbacks, including delivery of a loaded Facebook native ad, plus inherited onError.
 */
package com.obbemex.gifmaker.external.ads.listener;

import com.facebook.ads.NativeAd;
import com.obbemex.gifmaker.external.ads.AdCallback;

public interface AdEventListener extends AdCallback {
    void onAdLoaded(int adType);

    void onNativeAdLoaded(NativeAd nativeAd);

    void onAdClicked(int adType);

    void onAdFailed(String errorMessage);
}
