/*
 * Rewarded ad callbacks for load, click and failure, plus inherited onError.
 */
package com.obbemex.gifmaker.external.ads.rewarded;

import com.obbemex.gifmaker.external.ads.AdCallback;

public interface RewardedListener extends AdCallback {
    void onAdLoaded(int adType);

    void onAdClicked(int adType);

    void onAdFailed(String errorMessage);
}
