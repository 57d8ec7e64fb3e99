/* Stand-in for the Facebook bidding kit (not served here): answers a bid request at once, on the calling
   thread, with no network. A request with a placement id and bidder token gets a bid of PRICE_CENTS with
   a payload naming the placement; one without them fails. */
package com.facebook.biddingkit.facebook.bidder;

import android.text.TextUtils;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import java.util.UUID;

public class FacebookBidder {
    /**
     * The one price this bidder offers, in cents (the code divides it by 100 to compare with ecpm).
     */
    private static final double PRICE_CENTS = 100;

    private final String mPlacementId;
    private final FacebookAdBidFormat mFormat;
    private final String mBidderToken;

    private FacebookBidder(Builder builder) {
        mPlacementId = builder.mPlacementId;
        mFormat = builder.mFormat;
        mBidderToken = builder.mBidderToken;
    }

    public void retrieveBidWithNotificationCompleted(BidResponseCallback callback) {
        if (TextUtils.isEmpty(mPlacementId) || TextUtils.isEmpty(mBidderToken)) {
            callback.handleBidResponseFailure("no placement or bidder token");
            return;
        }
        String payload = mFormat + ":" + mPlacementId + ":" + UUID.randomUUID();
        callback.handleBidResponse(new BidWithNotification(mPlacementId, PRICE_CENTS, payload));
    }

    public static class Builder {
        private final String mPlacementId;
        private final FacebookAdBidFormat mFormat;
        private final String mBidderToken;

        /**
         * The app id is dropped in this stub, while the real bidder sends it with the bid request.
         */
        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            mPlacementId = placementId;
            mFormat = format;
            mBidderToken = bidderToken;
        }

        /**
         * The flag is ignored here; the real builder marks the bid request as a test.
         */
        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public FacebookBidder buildWithNotifier() {
            return new FacebookBidder(this);
        }
    }
}
