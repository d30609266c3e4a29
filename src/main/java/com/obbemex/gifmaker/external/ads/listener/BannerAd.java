/*
 * Loads one banner into a container with at most two network attempts. load picks the first
 * network by adType and hands the other one over as a fallback Runnable, whose own fallback is
 * null. Every path ends in either show, which puts the loaded view into the container, or
 * onFailed, which runs the fallback or else hides the container and reports the failure. Listener
 * callbacks are optional throughout.
 */
package com.obbemex.gifmaker.external.ads.listener;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obbemex.gifmaker.external.ads.AdUtils;
import com.obbemex.gifmaker.util.Logger;

/**
 * Loads a banner into a container. adType 1 tries AdMob first, 2 Facebook first; the other
 * network is tried once when its id is not empty. The container is hidden while no ad shows.
 */
public class BannerAd {

    public static void load(final ViewGroup container, final String facebookPlacementId, final String admobUnitId, int adType, final AdEventListener listener) {
        if (!isAllowed(container, listener)) {
            return;
        }
        // Any adType other than 2, not only 1, takes the AdMob-first branch. Example: adType 2
        // with an empty AdMob id passes a null fallback, so a Facebook failure ends the chain.
        if (adType == 2) {
            loadFacebook(container, facebookPlacementId, TextUtils.isEmpty(admobUnitId) ? null
                    : () -> loadAdmob(container, admobUnitId, null, listener), listener);
        } else {
            loadAdmob(container, admobUnitId, TextUtils.isEmpty(facebookPlacementId) ? null
                    : () -> loadFacebook(container, facebookPlacementId, null, listener), listener);
        }
    }

    /**
     * The ad gate: when ads are not allowed the container is hidden and onError is reported.
     */
    public static boolean isAllowed(ViewGroup container, AdEventListener listener) {
        if (AdUtils.isAdsAllowed()) {
            return true;
        }
        // GONE means an empty container takes no layout space.
        container.setVisibility(View.GONE);
        if (listener != null) {
            listener.onError("Ad is disabled");
        }
        return false;
    }

    /**
     * fallback runs when the load fails; null reports the failure instead.
     */
    public static void loadAdmob(final ViewGroup container, String unitId, final Runnable fallback, final AdEventListener listener) {
        // A new AdView is made on every call and enters the container only once it loads.
        final AdView adView = new AdView(container.getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onFailed(AdUtils.getAdErrorMessage(errorCode), container, fallback, listener);
            }

            @Override
            public void onAdLoaded() {
                // The numbers 1 and 2 in these callbacks tell the listener whether AdMob or
                // Facebook served the ad.
                show(container, adView, 1, listener);
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked(1);
                }
            }
        });
        adView.loadAd(AdUtils.createAdRequest());
    }

    private static void loadFacebook(final ViewGroup container, String placementId, final Runnable fallback, final AdEventListener listener) {
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(container.getContext(),
                placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // The failed view is destroyed here; it never reached the container.
                adView.destroy();
                onFailed(error.getErrorMessage(), container, fallback, listener);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                show(container, adView, 2, listener);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked(2);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }

    public static void show(ViewGroup container, View adView, int adType, AdEventListener listener) {
        // Clearing first keeps exactly one ad view in the container and replaces any earlier
        // banner.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAdLoaded(adType);
        }
    }

    public static void onFailed(String message, ViewGroup container, Runnable fallback, AdEventListener listener) {
        Logger.logError("[AD] Error: " + message);
        // The fallback takes over the reporting, so the listener hears only the final outcome. The
        // container stays as it is until that attempt ends.
        if (fallback != null) {
            fallback.run();
            return;
        }
        container.setVisibility(View.GONE);
        if (listener != null) {
            listener.onAdFailed(message);
        }
    }
}
