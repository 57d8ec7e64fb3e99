/*
 * Wraps one BillingClient for one Activity. The constructor builds the client and connects at
 * once, and reports onBillingClientSetupFinished when that first connection succeeds. Every public
 * request goes through executeServiceRequest, which runs it at once when mIsServiceConnected is
 * true and otherwise starts a connection with the request as its success callback. Purchase
 * results come back through onPurchasesUpdated, which keeps only PURCHASED entries. destroy() sets
 * the client to null, so later requests and late connection callbacks do nothing.
 */
package com.alralor.sim.game.box.iab.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the Play Billing client: connects it, reconnects before a request when the connection is
 * gone, and passes purchases, cancels and consume results to the BillingUpdatesListener. Every
 * listener call arrives on the main thread.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Null after destroy(). Both executeServiceRequest and the connection callback check for this.
     */
    private BillingClient mBillingClient;
    /**
     * Set true only in a successful onBillingSetupFinished and false in
     * onBillingServiceDisconnected. A failed setup leaves it unchanged.
     */
    private boolean mIsServiceConnected;
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Tokens already passed to consumeAsync. The set is created on the first call and entries are
     * never removed, so a given token is sent to the client at most once per BillingManager,
     * whatever the consume result.
     */
    private Set<String> mTokensToBeConsumed;

    /**
     * onPurchasesUpdated(null) signals a failure. An empty list can also arrive, when an OK result
     * holds only pending purchases.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchasesCancle();

        /**
         * result is the BillingResponseCode of the consume, which is OK on success.
         */
        void onConsumeFinished(String token, int result);
    }

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // enablePendingPurchases lets pending purchases be delivered; they arrive in state PENDING
        // and purchasedOnly drops them.
        mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

        // Only this first connection reports setup finished. Later reconnects from
        // executeServiceRequest run the waiting request instead.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    /**
     * Purchases still pending payment are left out; the listener gets only purchased ones.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Three outcomes: OK passes the filtered list, USER_CANCELED calls onPurchasesCancle, and
        // any other code is logged and reported as onPurchasesUpdated(null).
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            mBillingUpdatesListener.onPurchasesUpdated(purchasedOnly(purchases));
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            mBillingUpdatesListener.onPurchasesCancle();
        } else {
            Log.w(TAG, "onPurchasesUpdated: " + responseCode + " " + billingResult.getDebugMessage());
            mBillingUpdatesListener.onPurchasesUpdated(null);
        }
    }

    public void initiatePurchaseFlow(final ProductDetails productDetails, final String productType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.ProductDetailsParams.Builder detailsParams =
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
                // A subscription is bought through one of its offers; the first one is used.
                if (BillingClient.ProductType.SUBS.equals(productType)
                        && productDetails.getSubscriptionOfferDetails() != null
                        && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                    detailsParams.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                }
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(detailsParams.build()))
                        .build();
                // launchBillingFlow only reports whether the flow could start; the purchase itself
                // arrives later in onPurchasesUpdated. A flow that fails to start is reported the
                // same way as a failed purchase.
                BillingResult result = mBillingClient.launchBillingFlow(mActivity, flowParams);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "launchBillingFlow: " + result.getResponseCode() + " " + result.getDebugMessage());
                    mBillingUpdatesListener.onPurchasesUpdated(null);
                }
            }
        });
    }

    /**
     * productType is a BillingClient.ProductType value and applies to every id in the list. The
     * library calls the listener with the details directly; this class does not see the answer.
     */
    public void querySkuDetailsAsync(final String productType, final List<String> productIds,
                                     final ProductDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String productId : productIds) {
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build());
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
                mBillingClient.queryProductDetailsAsync(params, listener);
            }
        });
    }

    /**
     * Asks for the owned in-app products, then the owned subscriptions, and passes them together
     * to the listener. Nothing owned, or a failed query, reports nothing.
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult inappResult, final List<Purchase> inappPurchases) {
                                // The subscription query is chained inside the in-app callback so
                                // both lists reach the listener in one call. A failed in-app
                                // query, or a destroy() in between, stops here, and subscriptions
                                // are never queried.
                                if (inappResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                        || mBillingClient == null) {
                                    return;
                                }
                                mBillingClient.queryPurchasesAsync(
                                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                        new PurchasesResponseListener() {
                                            @Override
                                            public void onQueryPurchasesResponse(BillingResult subsResult, List<Purchase> subsPurchases) {
                                                // A failed subscription query still reports the
                                                // in-app purchases; for example, one owned pack plus
                                                // a SUBS error gives a list of one.
                                                List<Purchase> owned = purchasedOnly(inappPurchases);
                                                if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                    owned.addAll(purchasedOnly(subsPurchases));
                                                }
                                                if (!owned.isEmpty()) {
                                                    mBillingUpdatesListener.onPurchasesUpdated(owned);
                                                }
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * A token already handed to the client is not consumed a second time.
     */
    public void consumeAsync(final String purchaseToken) {
        // The first call creates the set and skips the duplicate check, since the new set is
        // empty.
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            return;
        }
        // The token is recorded before the request runs, so a second call made while the first is
        // still connecting returns early.
        mTokensToBeConsumed.add(purchaseToken);

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token) {
                        // The token the library reports is passed back, so the listener can match
                        // the result to its purchase.
                        mBillingUpdatesListener.onConsumeFinished(token, billingResult.getResponseCode());
                    }
                });
            }
        });
    }

    /**
     * Acknowledges rather than consumes, so the purchase stays owned. Failures are only logged,
     * and the listener hears nothing in either case.
     */
    public void acknowledgeSubscription(final String purchaseToken) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.w(TAG, "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the connection only when the client is ready. Setting the field to null afterwards
     * makes pending connection callbacks and later requests do nothing.
     */
    public void destroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
        mBillingClient = null;
    }

    /**
     * executeOnSuccess runs only on a successful setup. On failure it is dropped, so a waiting
     * request never runs and its caller gets no callback.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (mBillingClient == null) {
                    // destroyed while connecting
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    Log.w(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next request will reconnect through executeServiceRequest.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Runs the request now when connected, else after reconnecting. Nothing runs once destroyed.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mBillingClient == null) {
            return;
        }
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * Returns a new, mutable list that is never null, even for null input. queryPurchases needs it
     * mutable to addAll the subscriptions.
     */
    private static List<Purchase> purchasedOnly(List<Purchase> purchases) {
        List<Purchase> purchased = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased.add(purchase);
                }
            }
        }
        return purchased;
    }
}
