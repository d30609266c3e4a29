// Stand-in for Google Mobile Ads' AdSize (play-services-ads is not on Maven Central); only what the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
