// Stand-in for the Play Billing library's PurchasesUpdatedListener: hears the end of a purchase flow (purchases is null unless paid).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
