// Stand-in for the Audience Network SDK's InterstitialAdListener (the real SDK needs Play services); only what the app calls.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
