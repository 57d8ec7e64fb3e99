/*
 * The constructor only assigns, so a null key reaches subscribers as null; both fields stay public
 * and mutable.
 */
package com.yz.ad.eventbus;

/**
 * Posted when an ad has loaded: the place id and the ad key, stored as passed.
 */
public class EventAdLoaded {
    public int mPlaceId;
    public String mKey;

    public EventAdLoaded(int placeId, String key) {
        mPlaceId = placeId;
        mKey = key;
    }
}
