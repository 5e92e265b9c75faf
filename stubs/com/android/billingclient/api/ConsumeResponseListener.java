// Stand-in for the Play Billing library's ConsumeResponseListener: hears a consume's answer.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
