// Stand-in for the Audience Network SDK's AdSize (the real SDK needs Play services); only what the app calls.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
