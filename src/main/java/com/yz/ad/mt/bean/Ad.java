/*
 * Base type for one loaded ad from any network. Subclasses wrap an SDK ad object, show it in or
 * over a container, and report clicks through OnMtClickListener. Each subclass constructor sets
 * the network and type, and the setters can overwrite them.
 */
package com.yz.ad.mt.bean;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.yz.protobuf.AdKeyProto;

public abstract class Ad {
    public int mType;

    /**
     * Key this ad was loaded with. Subclasses read its key in their callbacks and logs.
     */
    public AdKeyProto.AdKey mAdKey;
    public String mNetwork;

    public OnMtClickListener mOnMtClickListener;
    public OnMtViewShowListener mOnMtViewShowListener;

    public int getType() {
        return mType;
    }

    public String getNetwork() {
        return mNetwork;
    }

    public abstract boolean show(ViewGroup adContainer);

    public abstract void destroy();

    public abstract void setOnMtClickListener(OnMtClickListener listener);

    public abstract void onMtClicked();

    public interface OnMtClickListener {
        void onMtClicked(Ad mtAd);
    }

    public void setOnMtViewShowListener(OnMtViewShowListener listener) {
        mOnMtViewShowListener = listener;
    }

    public interface OnMtViewShowListener {
        void beforeImageLoad(Ad mtAd);

        void onImageShow(Bitmap bitmap);
    }

    public void setNetwork(String network) {
        mNetwork = network;
    }

    public void setType(int type) {
        mType = type;
    }
}
