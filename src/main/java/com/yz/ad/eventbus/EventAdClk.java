/*
 * Event object carrying the view id it was constructed with.
 */
package com.yz.ad.eventbus;

public class EventAdClk {
    public int mViewId;
    public EventAdClk(int id){
        mViewId = id;
    }
}
