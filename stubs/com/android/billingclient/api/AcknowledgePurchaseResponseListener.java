/* Stand-in for Google Play Billing (not served here): see BillingClient for how the unpaid store answers. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
