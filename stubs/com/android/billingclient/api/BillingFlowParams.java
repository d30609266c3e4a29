// Stand-in for the Play Billing client 1.x BillingFlowParams (not on Maven Central); only what PurchaseHelper
// calls. The stand-in store sells nothing, so the chosen item is not kept.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSku(String sku) {
            return this;
        }

        public Builder setOldSku(String oldSku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
