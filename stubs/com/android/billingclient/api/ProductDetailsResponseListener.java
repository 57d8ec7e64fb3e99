/* Stand-in for Google Play Billing (not served here): see BillingClient for how the unpaid store answers. */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
