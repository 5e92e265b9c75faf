// Stand-in for the Play Billing library's BillingClientStateListener: hears the end of a connection attempt.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
}
