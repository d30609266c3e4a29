/*
 * Wraps a Play Billing client for one activity. The constructor starts the connection, and the
 * setup callback sets ready and notifies the listener. launchPurchase opens the purchase flow only
 * while ready, and purchase results come back through onPurchasesUpdated to the listener.
 */
package com.obbemex.gifmaker.external.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.obbemex.gifmaker.util.Logger;

import java.util.List;

/**
 * Connects to the Play Billing client on creation and launches purchase flows for the activity.
 * Recording a bought sku is left to the listener.
 */
public class PurchaseHelper implements PurchasesUpdatedListener {
    private final Activity activity;
    private final PurchaseListener listener;
    private final BillingClient billingClient;
    /**
     * False until setup reports OK, and false again after a disconnect. Only the constructor
     * starts a connection, so after a disconnect the flag stays false.
     */
    private boolean ready;

    public PurchaseHelper(Activity activity, final PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                ready = responseCode == BillingClient.BillingResponse.OK;
                if (ready) {
                    // onBillingReady is called only after a successful setup; a failed setup sends
                    // nothing to the listener.
                    listener.onBillingReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ready = false;
            }
        });
    }

    /**
     * oldSku is the sku being replaced, or null. Does nothing until billing is ready.
     */
    public void launchPurchase(String sku, String oldSku, String skuType) {
        if (!ready) {
            Logger.logError("[BILLING] Not ready, can not buy " + sku);
            return;
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setSku(sku).setOldSku(oldSku).setType(skuType).build());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any non-OK code, including a cancelled purchase, reaches the listener as a null list, so
        // the listener cannot tell the failure reasons apart.
        listener.onPurchasesUpdated(responseCode == BillingClient.BillingResponse.OK ? purchases : null);
    }
}
