/* Stand-in for the Facebook bidding kit (not served here): a bid answer (price in cents, payload to load
   the ad with) that is told once whether it won the auction. */
package com.facebook.biddingkit.gen;

import android.util.Log;

public class BidWithNotification {
    private final String mPlacementId;
    private final double mPrice;
    private final String mPayload;
    private boolean mNotified;

    public BidWithNotification(String placementId, double price, String payload) {
        mPlacementId = placementId;
        mPrice = price;
        mPayload = payload;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public double getPrice() {
        return mPrice;
    }

    public String getPayload() {
        return mPayload;
    }

    public synchronized void notifyWin() {
        notifyResult("win");
    }

    public synchronized void notifyLoss() {
        notifyResult("loss");
    }

    /**
     * The result is only logged, and only the first call counts; the real bid sends it over the
     * network.
     */
    private void notifyResult(String result) {
        if (mNotified) {
            return;
        }
        mNotified = true;
        Log.d("BiddingKit", "bid " + result + " placement:" + mPlacementId + " price:" + mPrice);
    }
}
