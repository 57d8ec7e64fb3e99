/* Stand-in for Google Play Billing (not served here): see BillingClient for how the unpaid store answers. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** One product of the catalogue file. */
public final class ProductDetails {

    public static final class OneTimePurchaseOfferDetails {
        private final String mFormattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            mFormattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String mOfferToken;

        SubscriptionOfferDetails(String offerToken) {
            mOfferToken = offerToken;
        }

        public String getOfferToken() {
            return mOfferToken;
        }
    }

    private final JSONObject mEntry;
    private final String mProductId;
    private final String mProductType;

    ProductDetails(JSONObject entry) throws JSONException {
        mEntry = entry;
        mProductId = entry.getString("productId");
        mProductType = entry.getString("type");
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    /** Null for subscriptions and for in-app entries without "formattedPrice". */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        if (!BillingClient.ProductType.INAPP.equals(mProductType) || !mEntry.has("formattedPrice")) {
            return null;
        }
        return new OneTimePurchaseOfferDetails(mEntry.optString("formattedPrice"));
    }

    /** Null for in-app products; one offer when the entry names an "offerToken". */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(mProductType)) {
            return null;
        }
        if (!mEntry.has("offerToken")) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new SubscriptionOfferDetails(mEntry.optString("offerToken")));
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + mEntry + "'}";
    }
}
