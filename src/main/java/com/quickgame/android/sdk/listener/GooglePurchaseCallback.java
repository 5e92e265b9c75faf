package com.quickgame.android.sdk.listener;

public interface GooglePurchaseCallback {
    void onPurchase(String orderId, String productId, String purchaseToken, boolean success);
}
