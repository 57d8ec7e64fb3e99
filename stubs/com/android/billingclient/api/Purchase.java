/* Stand-in for Google Play Billing (not served here): see BillingClient for how the unpaid store answers. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String mProductId;
    private final String mOrderId;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    // Set by BillingClient when a purchase flow completes with this purchase.
    String productType;

    Purchase(String productId, String orderId, String purchaseToken, int purchaseState) {
        mProductId = productId;
        mOrderId = orderId;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
