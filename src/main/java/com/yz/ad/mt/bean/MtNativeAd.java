/*
 * Abstract holder for one native ad's texts, image urls, container, key and context, all protected
 * for subclasses to fill; setClickableViews is the only abstract method added here.
 */
package com.yz.ad.mt.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base class for native ads. Each subclass decides which views take clicks through
 * setClickableViews.
 */
public abstract class MtNativeAd extends Ad {

    protected int mPosition;

    protected int mViewId;

    protected String mIconUrl; //icon图片url地址
    protected String mLargePicUrl; //大图片url地址

    protected String mTitleStr; //标题
    protected String mMsgStr;  //信息
    protected String mActionStr;  //操作信息

    protected ViewGroup mAdContainer;

    protected String mKey;

    protected Context mContext;

    public abstract void setClickableViews(List<View> viewList);

}
