/*
 * Event object carrying two float thresholds, a minimum and a skip eCPM.
 */
package com.yz.ad.eventbus;

public class EventLoadBanner {
    public float mMinEcpm;
    public float mSkipEcpm;
    public EventLoadBanner(float minEcpm, float skipEcpm){
        mMinEcpm = minEcpm;
        mSkipEcpm = skipEcpm;
    }
}
