// Stand-in for the Play Billing library's BillingClient: connects at once, answers product queries from
// stubs/billing_catalog.json and reports a launched purchase as unpaid (ERROR, "unpaid", no purchase)
// unless a test called BillingStandIn.payNextPurchase(). Listeners are called on the main thread.
// No server, no network.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    // Ids missing from the catalog are left out of the answer.
    public void queryProductDetailsAsync(List<String> productIds, ProductDetailsResponseListener responseListener) {
        System.out.println("billing query " + String.join(",", productIds));
        List<ProductDetails> found = new ArrayList<>();
        for (String productId : productIds) {
            JSONObject product = BillingStandIn.product(productId);
            if (product != null) {
                found.add(new ProductDetails(product));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.getProductDetails().getProductId();
        System.out.println("billing launch " + productId + " " + params.getObfuscatedAccountId());
        if (BillingStandIn.takePaid()) {
            Purchase purchase = BillingStandIn.issue(productId, params.getObfuscatedAccountId());
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase)));
        } else {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, "unpaid"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Takes the token alone, where the library takes ConsumeParams.
     */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener responseListener) {
        boolean consumed = BillingStandIn.consume(purchaseToken);
        System.out.println("billing consume " + purchaseToken + " " + (consumed ? "ok" : "failed"));
        BillingResult result = consumed
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "unknown purchase token");
        main.post(() -> responseListener.onConsumeResponse(result, purchaseToken));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        System.out.println("billing purchases " + productType);
        List<Purchase> purchases = BillingStandIn.owned(productType);
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with a null listener and without enablePendingPurchases; the library's build
         * throws in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
