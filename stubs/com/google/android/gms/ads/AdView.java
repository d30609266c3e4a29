// Stand-in for Google Mobile Ads' banner AdView (play-services-ads is not on Maven Central).
// There is no ad network here: every load ends in onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR) on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores an unset ad size and ad unit id, while Google Mobile Ads throws
     * IllegalStateException in that case.
     */
    public void loadAd(AdRequest request) {
        failLater(listener);
    }

    static void failLater(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
