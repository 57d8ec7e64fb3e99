/*
 * Contract between the billing code and its host screen: access to the shared BillingManager, plus
 * two notifications the host reacts to.
 */
package com.alralor.sim.game.box.iab.billing;

/**
 * What the billing classes need from the screen that hosts them.
 */
public interface BillingProvider {

    BillingManager getBillingManager();

    /**
     * Called once the billing client is connected.
     */
    void notifyBillingManagerReady();

    /**
     * Called when a purchase of productId has been granted.
     */
    void onPurchaseSuccess(String productId);
}
