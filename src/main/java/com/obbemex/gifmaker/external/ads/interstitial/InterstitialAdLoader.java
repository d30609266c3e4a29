/*
 * Loads one interstitial ad from AdMob or Facebook and reports the outcome to a listener, with 1
 * standing for AdMob and 2 for Facebook. All state is static, so each loadInterstitial call
 * replaces the previous request's ids, listener and ad objects. Only the first priority entry
 * picks the provider. If that provider fails, the other one is tried once, but only when its id is
 * non-empty. After onAdLoaded(type), the caller passes that same type to showInterstitial to
 * display the ad held in the matching field.
 */
package com.obbemex.gifmaker.external.ads.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.obbemex.gifmaker.external.ads.AdUtils;
import com.obbemex.gifmaker.util.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

public class InterstitialAdLoader {

    private static ArrayList<Integer> priorityQueue;
    private static String facebookPlacementId;
    private static String admobUnitId;
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    private static InterstitialAd admobInterstitial;
    private static InterstitialListener listener;
    private static Context appContext;

    /**
     * When ads are disallowed, the failure goes to onError rather than onAdFailed, and nothing is
     * stored.
     */
    public static void loadInterstitial(Context context, String facebookPlacementId, String admobInterstitialId, Integer[] priority, InterstitialListener listener) {

        try {
            if (!AdUtils.isAdsAllowed()) {
                if (listener != null) {
                    listener.onError("Ad is disabled");
                }

                return;
            }

            appContext = context;
            // The array is copied into a mutable list because tryNextProvider removes from it.
            priorityQueue = new ArrayList<>(Arrays.asList(priority));
            InterstitialAdLoader.facebookPlacementId = facebookPlacementId;
            admobUnitId = admobInterstitialId;
            InterstitialAdLoader.listener = listener;

            // The fields above are already overwritten at this point, so a null listener still
            // replaces the previous request's state, but no load starts.
            if (InterstitialAdLoader.listener == null) {
                Logger.logError("Interstital can not null");
                return;
            }

            tryNextProvider();
        } catch (Exception e) {
            if (listener != null) {
                listener.onAdFailed("");
            }
        }
    }

    /**
     * Consumes exactly one entry per load. For priority {2, 1} with both ids set, Facebook is
     * tried with AdMob as fallback, and the remaining 1 is never read.
     */
    private static void tryNextProvider() {

        // 1 = AdMob, 2 = Facebook
        switch (priorityQueue.remove(0)) {
            case 1:
                loadAdmob(!TextUtils.isEmpty(facebookPlacementId));
                break;
            case 2:
                loadFacebook(!TextUtils.isEmpty(admobUnitId));
                break;
            default:
                if (listener != null) {
                    listener.onAdFailed("You have to select priority type ADMOB or FACEBOOK");
                }
                break;
        }
    }

    /**
     * The fallback passes false, so a chain never goes beyond two attempts: AdMob, then Facebook,
     * then failure.
     */
    private static void loadAdmob(final boolean fallBackToFacebook) {
        admobInterstitial = new InterstitialAd(appContext);
        admobInterstitial.setAdUnitId(admobUnitId);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                String error = AdUtils.getAdErrorMessage(errorCode);
                Logger.logError("[ADMOB INTERSTITAL] Error: " + error);
                if (fallBackToFacebook) {
                    loadFacebook(false);
                } else if (listener != null) {
                    listener.onAdFailed(error);
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.logInfo("[ADMOB INTERSTITAL] Loaded");

                if (listener != null) {
                    // 1 is the type the caller must later pass to showInterstitial.
                    listener.onAdLoaded(1);
                }
            }

            @Override
            public void onAdClosed() {
                Logger.logInfo("[ADMOB INTERSTITAL] Closed");
                if (listener != null) {
                    listener.onAdClosed(1);
                }
                // The listener is notified before the base class handler runs.
                super.onAdClosed();
            }
        });

        admobInterstitial.loadAd(AdUtils.createAdRequest());
    }

    private static void loadFacebook(final boolean fallBackToAdmob) {
        // shouldShowAds is true only when the ad flag is set and the Facebook app is absent. In
        // that case Facebook is skipped without a request.
        if (AdUtils.shouldShowAds(appContext)) {
            Logger.logError("[FACEBOOK INTERSTITAL]Error: Facebook app not installed");
            Logger.logInfo("failToAdmob: " + fallBackToAdmob);
            if (fallBackToAdmob) {
                // false here prevents AdMob from falling back to Facebook again.
                loadAdmob(false);
            } else if (listener != null) {
                listener.onAdFailed("Facebook app not installed");
            }
            return;
        }

        facebookInterstitial = new com.facebook.ads.InterstitialAd(appContext, facebookPlacementId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Logger.logInfo("[FACEBOOK INTERSTITAL]Loaded");
                if (listener != null) {
                    listener.onAdLoaded(2);
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onAdClosed(2);
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Logger.logError("[FACEBOOK INTERSTITAL]Error: " + error.getErrorMessage());

                // A Facebook load error falls back to AdMob only on the first attempt of a chain.
                if (fallBackToAdmob) {
                    loadAdmob(false);
                } else if (listener != null) {
                    listener.onAdFailed(error.getErrorMessage());
                }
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
        facebookInterstitial.loadAd();
    }

    /**
     * Shows the ad in the field matching type; any type other than 1 or 2 does nothing.
     */
    public static void showInterstitial(int type) {
        switch (type) {
            case 1:
                admobInterstitial.show();
                break;
            case 2:
                facebookInterstitial.show();
                break;
        }

    }

}
