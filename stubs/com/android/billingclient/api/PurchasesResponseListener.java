// Stand-in for the Play Billing library's PurchasesResponseListener: hears the owned purchases' query answer.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
