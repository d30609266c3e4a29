/*
 * Fills one container with an ad. The network order is chosen by priority as in BannerAd.load, but
 * Facebook is shown as a native ad inflated from nativeLayoutRes instead of a banner. It reuses
 * BannerAd's gate, AdMob banner loading, show and onFailed, so hiding, fallback and listener
 * reporting behave the same way. The loaded NativeAd is kept in a field so its views can be bound.
 */
package com.obbemex.gifmaker.external.ads.rewarded;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.external.ads.listener.AdEventListener;
import com.obbemex.gifmaker.external.ads.listener.BannerAd;

import java.util.Arrays;

/**
 * Fills a screen's ad container. Priority 2 loads a Facebook native ad shown in nativeLayoutRes,
 * 1 an AdMob banner; the other network is tried once when its id is not empty. Nothing is shown
 * when ads are not allowed or none loads.
 */
public class AdLoader {
    private final Context context;
    private final ViewGroup container;
    private final String facebookPlacementId;
    private final int nativeLayoutRes;
    private final String admobUnitId;
    /**
     * Replaced on each Facebook load; bindNativeAd reads the latest one.
     */
    private NativeAd nativeAd;

    public AdLoader(Context context, ViewGroup container, String facebookPlacementId, int nativeLayoutRes, String admobUnitId) {
        this.context = context;
        this.container = container;
        this.facebookPlacementId = facebookPlacementId;
        this.nativeLayoutRes = nativeLayoutRes;
        this.admobUnitId = admobUnitId;
    }

    public void loadAd(int priority, final AdEventListener listener) {
        if (!BannerAd.isAllowed(container, listener)) {
            return;
        }
        // Any priority other than 2 starts with AdMob. Each fallback gets no fallback of its own,
        // so at most two loads run.
        if (priority == 2) {
            loadFacebook(TextUtils.isEmpty(admobUnitId) ? null
                    : () -> BannerAd.loadAdmob(container, admobUnitId, null, listener), listener);
        } else {
            BannerAd.loadAdmob(container, admobUnitId, TextUtils.isEmpty(facebookPlacementId) ? null
                    : () -> loadFacebook(null, listener), listener);
        }
    }

    private void loadFacebook(final Runnable fallback, final AdEventListener listener) {
        nativeAd = new NativeAd(context, facebookPlacementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                BannerAd.onFailed(error.getErrorMessage(), container, fallback, listener);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container gets the bound layout first; onNativeAdLoaded then gives the
                // listener the same NativeAd.
                BannerAd.show(container, bindNativeAd(), 2, listener);
                if (listener != null) {
                    listener.onNativeAdLoaded(nativeAd);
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

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    private View bindNativeAd() {
        // Inflated with attachToRoot false because BannerAd.show adds it to the container after
        // clearing it.
        NativeAdLayout adLayout = (NativeAdLayout) LayoutInflater.from(context).inflate(nativeLayoutRes, container, false);
        TextView title = adLayout.findViewById(R.id.ad_title);
        Button action = adLayout.findViewById(R.id.ad_call_to_action);
        title.setText(nativeAd.getAdvertiserName());
        ((TextView) adLayout.findViewById(R.id.ad_body)).setText(nativeAd.getAdBodyText());
        action.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        action.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        ((ViewGroup) adLayout.findViewById(R.id.ad_choices)).addView(new AdChoicesView(context, nativeAd, adLayout));
        // Only the title and call-to-action views are registered as clickable. The media and icon
        // views are passed to the SDK as the ad's media and icon views.
        nativeAd.registerViewForInteraction(adLayout, (MediaView) adLayout.findViewById(R.id.ad_media),
                (AdIconView) adLayout.findViewById(R.id.ad_icon), Arrays.<View>asList(title, action));
        return adLayout;
    }
}
