/*
 * Callback interface for ad loading events, most of which carry the BaseLoader involved.
 * BannerLoaderFb reaches it through MtAdWhirlLoader.getAdListener.
 */
package com.yz.ad.mt.listener;

import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.loader.BaseLoader;

import org.json.JSONObject;

public interface MtAdListener {

    void onLoad();

    void onPrepare(BaseLoader adapter);

    void onSuccess(BaseLoader adapter);

    void onAdClick(BaseLoader adapter);

    void onSingleAdLoaded(BaseLoader adapter);

    void onSingleFail(BaseLoader adapter, int code, JSONObject failInfo);

    void onAllFail(int code);

    void onMtSuccess(Ad ad);

    void onKeyLoading(int place, String network, String key);
}
