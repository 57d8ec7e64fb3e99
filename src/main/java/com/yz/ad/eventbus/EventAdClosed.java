/*
 * Plain event object; subscribers read the two public fields directly, and nothing checks them
 * when it is built.
 */
package com.yz.ad.eventbus;

/**
 * Posted when a rewarded ad has closed: the place id and the ad key, stored as passed.
 */
public class EventAdClosed {
    public int mPlaceId;
    public String mKey;

    public EventAdClosed(int placeId, String key) {
        mPlaceId = placeId;
        mKey = key;
    }
}
