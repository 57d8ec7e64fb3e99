/*
 * Stand-in for Google Play Billing (not served here): a store that answers unpaid.
 *
 * - startConnection always connects.
 * - Product details come from a catalogue file supplied by the person running the app: its path is
 *   the system property "billing.catalogue". No property, or no such file, means no products. The
 *   file is plain JSON, an array with one object per product, read again on every query:
 *
 *     [
 *       {"productId": "pack_5",     "type": "inapp", "formattedPrice": "$1.99"},
 *       {"productId": "vip_weekly", "type": "subs",  "offerToken": "vip-weekly-base"}
 *     ]
 *
 *   "type" is "inapp" or "subs"; "formattedPrice" is the one-time price text (in-app products);
 *   "offerToken" names the single subscription offer (subscriptions). A file that can't be read or
 *   parsed answers the query with ERROR.
 * - A purchase flow ends USER_CANCELED, and queryPurchasesAsync finds nothing: no payment is ever
 *   taken. Only a test's own call to putTestPurchase puts a purchase in place; the next flow for
 *   that product then completes with it, and it stays owned until consumed.
 * - Every listener is called on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private static final String CATALOGUE_PROPERTY = "billing.catalogue";

    // Purchases a test has put in place, waiting for a flow for their product.
    private static final List<Purchase> sWaitingPurchases = new ArrayList<>();
    // Purchases a flow completed with and that are not consumed yet.
    private static final List<Purchase> sOwnedPurchases = new ArrayList<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private boolean mConnected;

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * A null listener is accepted here and fails only when a flow result is posted to it; the
         * library's build throws for a missing listener.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /**
     * The context is ignored, whereas the library uses it to bind to the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    /**
     * For tests only: the next purchase flow for productId completes with this purchase
     * (state Purchase.PurchaseState.PURCHASED or PENDING).
     */
    public static synchronized void putTestPurchase(String productId, String orderId, String purchaseToken, int purchaseState) {
        sWaitingPurchases.add(new Purchase(productId, orderId, purchaseToken, purchaseState));
    }

    /** For tests only: forgets every purchase put in place or owned. */
    public static synchronized void clearTestPurchases() {
        sWaitingPurchases.clear();
        sOwnedPurchases.clear();
    }

    public void startConnection(final BillingClientStateListener listener) {
        // The client connects again even after endConnection; the library refuses a closed client
        // and asks for a new instance.
        mConnected = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return mConnected;
    }

    public void endConnection() {
        mConnected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        BillingResult result;
        if (!mConnected) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else {
            try {
                for (ProductDetails details : readCatalogue()) {
                    for (QueryProductDetailsParams.Product product : params.getProductList()) {
                        if (product.productId.equals(details.getProductId())
                                && product.productType.equals(details.getProductType())) {
                            found.add(details);
                            break;
                        }
                    }
                }
                result = new BillingResult(BillingResponseCode.OK, "");
            } catch (Exception e) {
                found.clear();
                result = new BillingResult(BillingResponseCode.ERROR, "Catalogue unreadable: " + e);
            }
        }
        final BillingResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(answer, found);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> found = new ArrayList<>();
        final BillingResult result;
        if (!mConnected) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else {
            synchronized (BillingClient.class) {
                for (Purchase purchase : sOwnedPurchases) {
                    if (purchase.productType.equals(params.productType)) {
                        found.add(purchase);
                    }
                }
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, found);
            }
        });
    }

    /**
     * The outcome reaches the PurchasesUpdatedListener: the purchase a test put in place for the
     * product, ITEM_ALREADY_OWNED for an unconsumed one, else USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mConnected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        String productId = details.getProductId();
        BillingResult outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "No payment taken");
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            for (Purchase owned : sOwnedPurchases) {
                if (owned.getProducts().contains(productId)) {
                    outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
                }
            }
            Iterator<Purchase> it = sWaitingPurchases.iterator();
            while (outcome.getResponseCode() == BillingResponseCode.USER_CANCELED && it.hasNext()) {
                Purchase waiting = it.next();
                if (waiting.getProducts().contains(productId)) {
                    it.remove();
                    waiting.productType = details.getProductType();
                    sOwnedPurchases.add(waiting);
                    bought = Collections.singletonList(waiting);
                    outcome = new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        final BillingResult answer = outcome;
        final List<Purchase> purchases = bought;
        post(new Runnable() {
            @Override
            public void run() {
                mPurchasesUpdatedListener.onPurchasesUpdated(answer, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        int code = mConnected ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        if (mConnected) {
            synchronized (BillingClient.class) {
                Purchase owned = findOwned(token);
                if (owned != null) {
                    sOwnedPurchases.remove(owned);
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(code, "");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = mConnected ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        if (mConnected) {
            synchronized (BillingClient.class) {
                if (findOwned(params.purchaseToken) != null) {
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(code, "");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private static Purchase findOwned(String token) {
        for (Purchase purchase : sOwnedPurchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static List<ProductDetails> readCatalogue() throws Exception {
        List<ProductDetails> products = new ArrayList<>();
        String path = System.getProperty(CATALOGUE_PROPERTY);
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return products;
        }
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        JSONArray entries = new JSONArray(text);
        for (int i = 0; i < entries.length(); i++) {
            products.add(new ProductDetails(entries.getJSONObject(i)));
        }
        return products;
    }

    private void post(Runnable callback) {
        mMainHandler.post(callback);
    }
}
