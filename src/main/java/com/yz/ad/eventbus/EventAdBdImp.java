/*
 * Event object carrying one price value, set at construction.
 */
package com.yz.ad.eventbus;

public class EventAdBdImp {
    public double mBdPrice;
    public EventAdBdImp(double price){
        mBdPrice = price;
    }
}
