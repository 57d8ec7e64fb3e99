/*
 * Same two public fields as the rewarded-ad events; subscribers match on the class, not on any
 * flag.
 */
package com.yz.ad.eventbus;

/**
 * Posted when an interstitial has closed: the place id and the ad key, stored as passed.
 */
public class EventInterstitialAdClosed {
    public int mPlaceId;
    public String mKey;

    public EventInterstitialAdClosed(int placeId, String key) {
        mPlaceId = placeId;
        mKey = key;
    }
}
