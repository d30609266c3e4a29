// Stand-in for the Audience Network SDK's banner AdView (the real SDK needs Play services).
// There is no ad network here: every load ends in onError(NETWORK_ERROR) on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        failLater(this, listener);
    }

    /**
     * Does nothing in this stub, while the Audience Network SDK's destroy() releases the ad's
     * resources.
     */
    public void destroy() {
    }

    static void failLater(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(ad, AdError.NETWORK_ERROR);
            }
        });
    }
}
