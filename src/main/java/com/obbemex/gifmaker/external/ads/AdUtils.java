/*
 * Static helpers that decide whether ads may be shown, build AdMob requests and turn AdMob error
 * codes into text. isAdsAllowed combines the app's ad setting with the "remove_ad" purchase.
 * shouldShowAds combines the private flag with a package check.
 */
package com.obbemex.gifmaker.external.ads;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obbemex.gifmaker.MvpApp;
import com.google.android.gms.ads.AdRequest;

public class AdUtils {
    /**
     * Read only by shouldShowAds; a boolean field starts as false.
     */
    private static boolean adsEnabled;

    /**
     * @param context can not be null
     *
     * @return true if the ads flag is set and the Facebook app is not installed
     */
    public static boolean shouldShowAds(Context context) {

        return adsEnabled && !isPackageInstalled(context, "com.facebook.katana");
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // GET_META_DATA is only the lookup flag; the returned info is discarded, because only
            // success matters.
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isAdsAllowed() {
        boolean isEnabled = MvpApp.getInstance().getAdSettings().isAdEnabled();
        // A purchase of "remove_ad" turns ads off even when the setting enables them.
        boolean isRemovedAd = MvpApp.getInstance().getBillingManager().isPurchased("remove_ad");
        return isEnabled && !isRemovedAd;
    }

    /**
     * Maps AdMob load error codes 0 to 3 to messages; any other code, for example 7, gives the
     * empty string.
     */
    public static String getAdErrorMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return "an invalid response was received from the ad server";
            case 1:
                return "ad unit ID was incorrect";
            case 2:
                return "The ad request was unsuccessful due to network connectivity";
            case 3:
                return "The ad request was successful, but no ad was returned due to lack of ad inventory";
        }

        return "";
    }


}
