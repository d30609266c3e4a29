// Stand-in for the Audience Network SDK's NativeAdListener (the real SDK needs Play services); only what the app calls.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
