// Stand-in for the Play Billing library's ProductDetails: one product of stubs/billing_catalog.json.
// The price is flat on the product (the library nests it in offer details).
package com.android.billingclient.api;

import org.json.JSONObject;

public class ProductDetails {
    private final JSONObject product;

    ProductDetails(JSONObject product) {
        this.product = product;
    }

    public String getProductId() {
        return product.optString("productId");
    }

    public String getProductType() {
        return product.optString("type");
    }

    public String getTitle() {
        return product.optString("title");
    }

    public String getDescription() {
        return product.optString("description");
    }

    public String getFormattedPrice() {
        return product.optString("price");
    }

    public long getPriceAmountMicros() {
        return product.optLong("priceMicros");
    }

    public String getPriceCurrencyCode() {
        return product.optString("currency");
    }
}
