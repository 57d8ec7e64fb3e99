/*
 * Plain mutable record filled by the caller and passed to AdViewImpressListener.onAdImpressed;
 * fields left unset stay 0 or null, except subPosition, which starts at -1.
 */
package com.yz.analytics.imp;

/**
 * One ad view impression: where the ad was shown and what it showed.
 */
public class LogView {
    /** The view (screen) the ad was placed in. */
    public int viewId;
    /** The ad's position in that view. */
    public int position;
    /** Position inside the slot; negative when the slot has no sub positions. */
    public int subPosition = -1;
    public int adType;
    public String adKey;
    public String callToAction;
    /** Extra text sent with the log, e.g. how the ad cache was used. */
    public String extra;
}
