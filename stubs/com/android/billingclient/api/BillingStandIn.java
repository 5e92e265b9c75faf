// Stand-in for Google Play's billing service behind the Play Billing library: the product catalog
// (the classpath resource /billing_catalog.json), the purchases it has issued and not yet seen consumed,
// and two hooks for tests only. No server, no network. Purchases are unpaid unless a test calls
// payNextPurchase().
package com.android.billingclient.api;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingStandIn {
    private static final String PRE_REGISTRATION_PRODUCT = "com.qk.prereg_reward";

    private static Map<String, JSONObject> catalog;
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNext;
    private static int issued;

    private BillingStandIn() {
    }

    /** For tests only: the next launched purchase is paid. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** For tests only: the Play account now owns the pre-registration reward (a purchase with no order id). */
    public static synchronized void grantPreRegistrationReward() {
        issue(PRE_REGISTRATION_PRODUCT, null);
    }

    static synchronized boolean takePaid() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    static synchronized JSONObject product(String productId) {
        if (catalog == null) {
            catalog = new HashMap<>();
            try (InputStream in = BillingStandIn.class.getResourceAsStream("/billing_catalog.json")) {
                JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    catalog.put(product.getString("productId"), product);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("billing_catalog.json", e);
            }
        }
        return catalog.get(productId);
    }

    // A paid purchase carries a Play order id and the game's order number as obfuscatedAccountId; a
    // reward (orderNo null) carries neither.
    static synchronized Purchase issue(String productId, String orderNo) {
        issued++;
        try {
            JSONObject json = new JSONObject();
            if (orderNo != null) {
                json.put("orderId", String.format("GPA.0000-0000-0000-%05d", issued));
                json.put("obfuscatedAccountId", orderNo);
            }
            json.put("productId", productId);
            json.put("purchaseToken", "stub-token-" + issued);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 1);
            json.put("acknowledged", false);
            String text = json.toString();
            // Not a Play signature: the Base64 SHA-256 of the JSON, as no signing key exists here.
            String signature = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
            Purchase purchase = new Purchase(text, signature);
            owned.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            JSONObject product = product(purchase.getProducts().get(0));
            if (product != null && productType.equals(product.optString("type"))) {
                result.add(purchase);
            }
        }
        return result;
    }
}
