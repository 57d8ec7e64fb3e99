/*
 * Offers a purchase-success hook taking a price; its body is empty, so calls have no effect.
 */
package com.alralor.sim.game.box.analytics;

public class FBLogHelper {

    public static void purchaseSuccess(String price){
    }
}
