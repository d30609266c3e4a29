/*
 * Reads the ad switch from the app preference store and treats a missing key as enabled.
 */
package com.obbemex.gifmaker.external.ads;

import com.obbemex.gifmaker.MvpApp;

/**
 * The ad switch, kept in the preferences under "PREF_AD_ENABLED"; ads are on unless it is set
 * to false. A "remove_ad" purchase closes ads separately (AdUtils.isAdsAllowed).
 */
public class AdSettings {
    public boolean isAdEnabled() {
        return MvpApp.getInstance().getPreferenceStore().getBoolean("PREF_AD_ENABLED", true);
    }
}
