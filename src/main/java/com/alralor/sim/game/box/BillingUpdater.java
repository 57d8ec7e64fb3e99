/*
 * Receives Google Play Billing callbacks and turns each purchase into a PaymentSuccess or
 * PaymentFailure message for the Unity PaymentController object. Subscription products go through
 * verifyUncomsumable and are acknowledged. Other products go through consumePurchase, which either
 * consumes them and waits for onConsumeFinished, or unlocks ad removal for no-ads products. When
 * UnityPlayerActivity.sVerifyEnabled is set, each token is first sent to verifyIap, and its
 * listener picks success or failure. mHasCheating carries the last verification verdict across
 * purchases, and mShouldReportSubscription gates subscription reports from
 * startReportSubscriptionPayment until the next success or failure.
 */
package com.alralor.sim.game.box;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import com.alralor.sim.game.box.iab.IabConstants;
import com.alralor.sim.game.box.iab.billing.BillingManager;
import com.alralor.sim.game.box.iab.billing.BillingProvider;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingUpdater implements BillingManager.BillingUpdatesListener {
    private static final String VALID_ORDER_ID_PREFIX = "GPA";
    /**
     * Tokens already sent for consumable verification in this process; a repeated token returns
     * early so one purchase is not verified twice.
     */
    private ArrayList<String> mConsumedTokenList;
    /**
     * Set by a cheating verdict and cleared by a valid one; while it is set, every verification
     * timeout is handled as a failure.
     */
    private boolean mHasCheating;
    private BillingProvider mProvider;
    /**
     * True from startReportSubscriptionPayment until a subscription success or any failure report;
     * gates subscription success messages and the failure sent for an empty purchase list.
     */
    private boolean mShouldReportSubscription;
    /**
     * Maps a purchase token to its product id, because onConsumeFinished receives only the token
     * and must still report which product succeeded.
     */
    private HashMap<String, String> mTokenSkuMap;
    /**
     * Subscription tokens already sent for verification, read lazily from player preferences and
     * written back, so the set outlives the process.
     */
    private Set<String> mVerifiedTokens;

    /**
     * Result of one verifyIap request for a token; level is only forwarded to analytics.
     */
    public interface BillingVerificationListener {
        void onVerifyCheating(String token, int level);

        void onVerifyTimeout(String token);

        void onVerifyValid(String token, int level);
    }

    public BillingUpdater(BillingProvider provider) {
        mProvider = provider;
    }

    @Override // com.alralor.sim.game.box.iab.billing.BillingManager.BillingUpdatesListener
    public void onBillingClientSetupFinished() {
        mProvider.notifyBillingManagerReady();
    }

    @Override // com.alralor.sim.game.box.iab.billing.BillingManager.BillingUpdatesListener
    public void onPurchasesUpdated(List<Purchase> purchases) {
        String thisSku = "";
        if (purchases == null || purchases.size() == 0) {
            if (mShouldReportSubscription) {
                reportPaymentFailure(thisSku);
                return;
            }
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases without product ids are skipped entirely and add nothing to thisSku.
            if (!(purchase.getProducts() == null || purchase.getProducts().size() == 0)) {
                String sku = purchase.getProducts().get(0);
                String token = purchase.getPurchaseToken();
                thisSku = thisSku + sku + ",";
                if (IabConstants.isSubscriptionSku(sku)) {
                    verifyUncomsumable(sku, token, purchase.getOrderId());
                } else {
                    consumePurchase(sku, token, purchase.getOrderId());
                }
            }
        }
        if (!TextUtils.isEmpty(thisSku)) {
            AnalyticsHelper.sendRealTimeEvents("pay", "onPurchasesUpdated", thisSku);
        }
    }

    @Override // com.alralor.sim.game.box.iab.billing.BillingManager.BillingUpdatesListener
    public void onPurchasesCancle() {
        reportPaymentFailure("");
    }

    @Override // com.alralor.sim.game.box.iab.billing.BillingManager.BillingUpdatesListener
    public void onConsumeFinished(String token, int result) {
        String sku;
        // Failure when the consume result is nonzero or the token was never mapped by
        // consumePurchase or its verification callbacks; the null check on the map comes before
        // get so get never runs on a missing map.
        if (result != 0 || this.mTokenSkuMap == null || (sku = this.mTokenSkuMap.get(token)) == null) {
            reportPaymentFailure("");
        } else {
            savePurcaseAndReportSuccess(sku);
        }
    }

    public void startReportSubscriptionPayment() {
        this.mShouldReportSubscription = true;
    }

    public void stopReportSubscriptionPayment() {
        this.mShouldReportSubscription = false;
    }

    /**
     * Unity and analytics are told first, then the sku is handed to the provider's
     * onPurchaseSuccess.
     */
    private void savePurcaseAndReportSuccess(String sku) {
        reportPaymentSuccess(sku);
        this.mProvider.onPurchaseSuccess(sku);
    }

    private void reportPaymentSuccess(String skuList) {
        // contains matches the exact string against the subscription ids. A subscription success
        // is sent only while tracking is on, any other success is always sent, and a subscription
        // success then ends tracking.
        boolean isSubscribePayOK = IabConstants.getSubsSkus().contains(skuList);
        if (this.mShouldReportSubscription || !isSubscribePayOK) {
            AnalyticsHelper.sendRealTimeEvents("pay", skuList, "consume");
            UnityPlayer.UnitySendMessage("PaymentController(Clone)", "PaymentSuccess", skuList);
        }
        if (isSubscribePayOK) {
            stopReportSubscriptionPayment();
        }
    }

    /**
     * Always messages Unity and ends tracking, so no later subscription success is reported until
     * startReportSubscriptionPayment runs again.
     */
    public void reportPaymentFailure(String sku) {
        UnityPlayer.UnitySendMessage("PaymentController(Clone)", "PaymentFailure", sku);
        stopReportSubscriptionPayment();
    }

    /**
     * Without verification the subscription is reported at once and is not acknowledged here. With
     * it, a token already in the loaded set returns early, and otherwise the token is recorded and
     * persisted before the request is made.
     */
    private void verifyUncomsumable(String productDetails, String token, String orderId) {
        if (!UnityPlayerActivity.sVerifyEnabled) {
            savePurcaseAndReportSuccess(productDetails);
            return;
        }
        SharedPreferences playerPrefs = MyApplication.mInstance.getPlayerPreferences();
        if (this.mVerifiedTokens == null) {
            this.mVerifiedTokens = playerPrefs.getStringSet("iap_consumed_tokens", new HashSet<>());
        } else if (this.mVerifiedTokens.contains(token)) {
            return;
        }
        this.mVerifiedTokens.add(token);
        // apply writes asynchronously; later checks read the in-memory set.
        playerPrefs.edit().putStringSet("iap_consumed_tokens", this.mVerifiedTokens).apply();
        AnalyticsHelper.sendRealTimeEvents("verification", "check", productDetails + "@" + token + "@" + orderId);
        // Passes 2 where consumePurchase passes 1; productDetails and orderId are captured for the
        // listener.
        UnityPlayerActivity.sPlayerActivity.verifyIap(2, productDetails, token, new BillingVerificationListener() {

            @Override // com.alralor.sim.game.box.BillingUpdater.BillingVerificationListener
            public void onVerifyValid(String verifiedToken, int cheatingLevel) {
                // Valid: acknowledge, report success and clear the cheating flag.
                BillingUpdater.this.mProvider.getBillingManager().acknowledgeSubscription(verifiedToken);
                BillingUpdater.this.savePurcaseAndReportSuccess(productDetails);
                AnalyticsHelper.sendRealTimeEvents("verification", "valid", productDetails + "@" + verifiedToken + "@" + orderId + "@" + cheatingLevel);
                BillingUpdater.this.mHasCheating = false;
            }

            @Override // com.alralor.sim.game.box.BillingUpdater.BillingVerificationListener
            public void onVerifyTimeout(String failedToken) {
                // A timeout counts as success only if no cheating was seen and the order id is
                // empty or starts with VALID_ORDER_ID_PREFIX; an id without that prefix reports
                // failure. The token is acknowledged in both cases.
                if (!BillingUpdater.this.mHasCheating && (TextUtils.isEmpty(orderId) || orderId.startsWith(BillingUpdater.VALID_ORDER_ID_PREFIX))) {
                    BillingUpdater.this.savePurcaseAndReportSuccess(productDetails);
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", productDetails + "@" + failedToken + "@" + orderId);
                } else {
                    BillingUpdater.this.reportPaymentFailure(productDetails);
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", productDetails + "@" + failedToken + "@" + orderId);
                }
                BillingUpdater.this.mProvider.getBillingManager().acknowledgeSubscription(failedToken);
            }

            @Override // com.alralor.sim.game.box.BillingUpdater.BillingVerificationListener
            public void onVerifyCheating(String cheatedToken, int cheatingLevel) {
                // Cheating still acknowledges the token, reports failure and sets mHasCheating, so
                // timeouts that follow fail too.
                BillingUpdater.this.mProvider.getBillingManager().acknowledgeSubscription(cheatedToken);
                BillingUpdater.this.reportPaymentFailure(productDetails);
                BillingUpdater.this.mHasCheating = true;
                AnalyticsHelper.sendRealTimeEvents("verification", "cheating", productDetails + "@" + cheatedToken + "@" + orderId + "@" + cheatingLevel);
            }
        });
    }

    /**
     * Handles one-time products. Without verification the token is mapped and consumed, and
     * success is reported later by onConsumeFinished. A no-ads product is not consumed; if it is
     * one of the remove-ads skus, ad removal is unlocked in memory and in shared preferences, with
     * no Unity message.
     */
    public void consumePurchase(String productDetails, String token, String orderId) {
        if (this.mTokenSkuMap == null) {
            this.mTokenSkuMap = new HashMap<>();
        }
        if (!UnityPlayerActivity.sVerifyEnabled) {
            this.mTokenSkuMap.put(token, productDetails);
            if (!IabConstants.isNoAdsPriceSku(productDetails)) {
                this.mProvider.getBillingManager().consumeAsync(token);
            } else if (IabConstants.getRemoveAdsPriceSku().contains(productDetails)) {
                if (UnityPlayerActivity.sPlayerActivity != null) {
                    UnityPlayerActivity.sPlayerActivity.mIsRemoveAdsUnlocked = true;
                }
                SharedPreferenceUtil.setBoolean(MyApplication.mInstance, "removed_ad", true);
            }
            return;
        }
        // Unlike mVerifiedTokens this list is kept in memory only, so it removes duplicates within
        // one process.
        if (this.mConsumedTokenList == null) {
            this.mConsumedTokenList = new ArrayList<>();
        } else if (this.mConsumedTokenList.contains(token)) {
            return;
        }
        this.mConsumedTokenList.add(token);
        AnalyticsHelper.sendRealTimeEvents("verification", "check", productDetails + "@" + token + "@" + orderId);
        UnityPlayerActivity.sPlayerActivity.verifyIap(1, productDetails, token, new BillingVerificationListener() {

            @Override // com.alralor.sim.game.box.BillingUpdater.BillingVerificationListener
            public void onVerifyValid(String validToken, int cheatingLevel) {
                // The map entry must exist before consumeAsync so onConsumeFinished can find the
                // sku; no-ads products skip consumption and report success directly.
                BillingUpdater.this.mTokenSkuMap.put(validToken, productDetails);
                if (!IabConstants.isNoAdsPriceSku(productDetails)) {
                    BillingUpdater.this.mProvider.getBillingManager().consumeAsync(validToken);
                } else {
                    BillingUpdater.this.savePurcaseAndReportSuccess(productDetails);
                }
                AnalyticsHelper.sendRealTimeEvents("verification", "valid", productDetails + "@" + validToken + "@" + orderId + "@" + cheatingLevel);
                BillingUpdater.this.mHasCheating = false;
            }

            @Override // com.alralor.sim.game.box.BillingUpdater.BillingVerificationListener
            public void onVerifyTimeout(String unverifiedToken) {
                if (!BillingUpdater.this.mHasCheating && (TextUtils.isEmpty(orderId) || orderId.startsWith(BillingUpdater.VALID_ORDER_ID_PREFIX))) {
                    BillingUpdater.this.mTokenSkuMap.put(unverifiedToken, productDetails);
                    if (!IabConstants.isNoAdsPriceSku(productDetails)) {
                        BillingUpdater.this.mProvider.getBillingManager().consumeAsync(unverifiedToken);
                    } else {
                        BillingUpdater.this.savePurcaseAndReportSuccess(productDetails);
                    }
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", productDetails + "@" + unverifiedToken + "@" + orderId);
                    return;
                }
                // A rejected timeout still consumes the token, then reports failure.
                BillingUpdater.this.mProvider.getBillingManager().consumeAsync(unverifiedToken);
                BillingUpdater.this.reportPaymentFailure(productDetails);
                AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", productDetails + "@" + unverifiedToken + "@" + orderId);
            }

            @Override // com.alralor.sim.game.box.BillingUpdater.BillingVerificationListener
            public void onVerifyCheating(String cheatedToken, int cheatingLevel) {
                // Cheating also consumes the token and reports failure; mHasCheating then makes
                // later timeouts fail until a valid verdict clears it.
                BillingUpdater.this.mProvider.getBillingManager().consumeAsync(cheatedToken);
                BillingUpdater.this.reportPaymentFailure(productDetails);
                AnalyticsHelper.sendRealTimeEvents("verification", "cheating", productDetails + "@" + cheatedToken + "@" + orderId + "@" + cheatingLevel);
                BillingUpdater.this.mHasCheating = true;
            }
        });
    }
}
