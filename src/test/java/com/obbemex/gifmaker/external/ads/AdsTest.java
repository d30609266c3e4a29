/*
 * Checks ad behaviour under Robolectric through what the app reports. Each test turns listener
 * callbacks or "[AD]" log lines into strings and compares them with an exact list, so an extra or
 * reordered event fails it. The main looper is idled after each load so queued ad callbacks run
 * before the check. The tests cover the purchase gate, the per-screen banner setting, and the
 * fall-through from one network to the next.
 */
package com.obbemex.gifmaker.external.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.external.ads.listener.AdEventListener;
import com.obbemex.gifmaker.external.ads.listener.BannerAd;
import com.obbemex.gifmaker.ui.editor.EditorActivity;
import com.obbemex.gifmaker.ui.editor.EditorSession;
import com.obbemex.gifmaker.ui.editor.model.BitmapRef;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.tenor.activity.search.TenorSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad loaders on the stand-in networks (no network here: every load fails) and the ad gate.
 * The Facebook ids are left empty so that only AdMob is tried, except on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The failure message a load reports here; the gate test and the screen test both expect it.
     */
    private static final String NO_NETWORK = "The ad request was unsuccessful due to network connectivity";

    /**
     * Preferences written through this app change the ad gating for every load that follows in the
     * same test.
     */
    private final MvpApp app = MvpApp.getInstance();
    private final ViewGroup container = new FrameLayout(app);
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback adds one tagged entry, so an expected list shows both the kind and the order
     * of events.
     */
    private final AdEventListener listener = new AdEventListener() {
        public void onAdLoaded(int adType) { events.add("loaded " + adType); }
        public void onNativeAdLoaded(NativeAd nativeAd) { events.add("native"); }
        public void onAdClicked(int adType) { events.add("clicked " + adType); }
        public void onAdFailed(String message) { events.add("failed " + message); }
        public void onError(String message) { events.add("error " + message); }
    };

    @Test
    public void bannerGateClosesAfterTheRemoveAdPurchase() {
        BannerAd.load(container, "", "admob-unit", 1, listener);
        // The load answers asynchronously; idling the main looper delivers its failure before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed " + NO_NETWORK), events);

        // Once the remove-ad purchase is stored, the same call no longer loads: it reports "Ad is
        // disabled" and hides the container.
        app.getPreferenceStore().markPurchased("remove_ad");
        // Cleared so that the second list holds only the second load's events.
        events.clear();
        BannerAd.load(container, "", "admob-unit", 1, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("error Ad is disabled"), events);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void editorAsksForItsBannerOnlyWhenItsSettingIsOn() {
        FrameTimeline frames = EditorSession.getInstance().getFrameList();
        // A frame is put into the shared session timeline before the editor is built and removed
        // at the end, so other tests do not see it.
        frames.addFrame(new BitmapRef("frame"));
        app.getPreferenceStore().putBoolean("PREF_AD_ENABLED", false); // the closed gate hides a banner asked for
        // With the editor setting off, the container stays visible, so no banner was asked for.
        assertEquals(View.VISIBLE, editorAdContainer().getVisibility());
        // Once the setting is on, a newly built editor asks for a banner, and the closed gate
        // hides its container.
        app.getPreferenceStore().putBoolean("PREF_BANNER_EDITOR_AD", true);
        assertEquals(View.GONE, editorAdContainer().getVisibility());
        frames.clear();
    }

    private View editorAdContainer() {
        // Each call builds a fresh editor, so each check sees the preferences as they are at that
        // moment.
        return Robolectric.buildActivity(EditorActivity.class).setup().get().findViewById(R.id.adContainer);
    }

    @Test
    public void screenOpensWithTheDefaultSettingsAndItsAdPlaceStaysEmptyAfterBothNetworksFail() {
        ViewGroup ads = Robolectric.buildActivity(TenorSearchActivity.class).setup().get().findViewById(R.id.adContainer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ads.getChildCount());
        assertEquals(View.GONE, ads.getVisibility());
        // Keeps only the "[AD]" lines under the GifMaker tag, in log order.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("GifMaker")) if (log.msg.startsWith("[AD]")) events.add(log.msg);
        // Two failures in this order show that the first network was tried and then the second,
        // after which the container stays empty and gone.
        assertEquals(Arrays.asList("[AD] Error: Network Error", "[AD] Error: " + NO_NETWORK), events);
    }
}
