/*
 * Event object carrying a single key string given at construction.
 */
package com.yz.ad.eventbus;

public class EventReplaceBannerWithCache {
    public String mKey;
    public EventReplaceBannerWithCache(String key){
        mKey = key;
    }
}
