// Stand-in for the Play Billing client 1.x Purchase (not on Maven Central): a purchase record in the store's
// JSON form. The stand-in BillingClient never creates one; only a test's own call can.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }
}
