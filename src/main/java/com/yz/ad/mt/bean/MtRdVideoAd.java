/*
 * Adds the position, key, host Activity and view id fields shared by the rewarded video ads.
 */
package com.yz.ad.mt.bean;

import android.app.Activity;

public abstract class MtRdVideoAd extends Ad {

    public int mPosition;

    public String mKey;

    protected Activity mContext;

    protected int mViewId;


}
