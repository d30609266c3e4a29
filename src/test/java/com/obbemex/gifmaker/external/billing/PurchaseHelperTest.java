package com.obbemex.gifmaker.external.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.obbemex.gifmaker.MvpApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {

    @Test
    public void unpaidStoreEndsTheUndoRedoPurchaseWithoutAPurchase() {
        final List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseHelper helper = new PurchaseHelper(activity, new PurchaseListener() {
            public void onBillingReady() { events.add("ready"); }
            public void onPurchasesUpdated(List<Purchase> purchases) { events.add("updated " + purchases); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        helper.launchPurchase("undo_redo", null, "inapp");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("ready", "updated null"), events);
        assertFalse(MvpApp.getInstance().getPreferenceStore().isPurchased("undo_redo"));
    }
}
