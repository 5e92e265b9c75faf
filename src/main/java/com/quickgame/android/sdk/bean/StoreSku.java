package com.quickgame.android.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A store product as the billing service describes it. */
public class StoreSku {
    private final String productId;
    private final String type;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmountMicros;
    private final String currency;

    public StoreSku(String productId, String type, String title, String description, String price,
                    long priceAmountMicros, String currency) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currency = currency;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("type", type);
            json.put("title", title);
            json.put("description", description);
            json.put("price", price);
            json.put("priceAmountMicros", priceAmountMicros);
            json.put("currency", currency);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
