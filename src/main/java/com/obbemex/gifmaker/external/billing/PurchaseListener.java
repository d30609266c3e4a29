/*
 * Callback interface through which the billing code tells a screen that billing can be used and
 * what a purchase flow returned.
 */
package com.obbemex.gifmaker.external.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told when the billing service is connected and when a purchase flow ends. A flow that ends
 * without a purchase reports null.
 */
public interface PurchaseListener {
    void onBillingReady();

    void onPurchasesUpdated(List<Purchase> purchases);
}
