/*
 * Subscribers tell it apart from EventAdClosed by type alone, since both carry the same two
 * fields.
 */
package com.yz.ad.eventbus;

/**
 * Posted when a rewarded ad has earned its reward: the place id and the ad key, stored as passed.
 */
public class EventAdRewarded {
    public int mPlaceId;
    public String mKey;

    public EventAdRewarded(int placeId, String key) {
        mPlaceId = placeId;
        mKey = key;
    }
}
