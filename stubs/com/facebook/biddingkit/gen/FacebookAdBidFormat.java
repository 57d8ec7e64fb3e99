/* Stand-in for the Facebook bidding kit (not served here): the ad formats a bid is asked for. */
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
