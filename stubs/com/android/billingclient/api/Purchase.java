// Stand-in for the Play Billing library's Purchase: a purchase read from its JSON. No server, no network.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    // Null when the JSON has no order id, as for a pre-registration reward.
    public String getOrderId() {
        return json.has("orderId") ? json.optString("orderId") : null;
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }
}
