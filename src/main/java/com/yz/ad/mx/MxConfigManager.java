/*
 * Fetches an ad placement's config in the background and splits its keys into a mediation list and
 * a one-key bidding list for MxAdLoader to read. fetchConfig wraps the caller's listener: on
 * success separateKeys fills the public lists before the caller's onSuccess runs, so they are
 * ready inside it, and errors pass straight through.
 */
package com.yz.ad.mx;

import android.content.Context;
import android.os.Handler;

import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  广告请求配置管理器
 *
 */

public class MxConfigManager {

    //全局上下文 广告位
    private Context mContext;
    private int mPlaceId;

    //保存以后的广告位置配置
    public AdPlacementProto.AdPlacement mAdPlacement;

    //配置key分类
    public List<AdKeyProto.AdKey> mBiddingKeys = new ArrayList<AdKeyProto.AdKey>();//key用于bidrequest
    /**
     * Keys with request flow 0, kept in descending eCPM order.
     */
    public List<AdKeyProto.AdKey> mMediationKeys = new ArrayList<AdKeyProto.AdKey>();

    public MxConfigManager(Context context, int placeId) {
        mContext = context;
        mPlaceId = placeId;
    }

    /**
     * 请求配置
     */
    public void fetchConfig(Handler handler, final AdConfigUtils.FetchConfigListener fetchConfigListener) {

        AdConfigUtils.fetchAdConfigInBackground(mContext, handler, mPlaceId, new AdConfigUtils.FetchConfigListener() {
            @Override
            public void onSuccess(AdPlacementProto.AdPlacement adPlacement) {
                separateKeys(adPlacement);
                if (fetchConfigListener != null) {
                    fetchConfigListener.onSuccess(adPlacement);
                }
            }

            @Override
            public void onError() {
                if (fetchConfigListener != null) {
                    fetchConfigListener.onError();
                }
            }
        });
    }


    //按照ecpm降序排序
    private Comparator<AdKeyProto.AdKey> adKeysComparator = new Comparator<AdKeyProto.AdKey>() {
        @Override
        public int compare(AdKeyProto.AdKey element1, AdKeyProto.AdKey element2) {
            // A higher eCPM sorts first: 3.0 against 1.5 returns -1, so the 3.0 key leads.
            float first = element1.getEcpm();
            float second = element2.getEcpm();
            if (first < second) {
                return 1;
            } else if (first > second) {
                return -1;
            }
            return 0;
        }
    };

    private void separateKeys(AdPlacementProto.AdPlacement adPlacement) {

        // A null or key-less config leaves both lists and mAdPlacement as the previous fetch left
        // them.
        if (adPlacement != null && adPlacement.getAdKeyCount() > 0) {

            List<AdKeyProto.AdKey> adKeys = adPlacement.getAdKeyList();
            //根据ecpm排序
            Collections.sort(adKeys, adKeysComparator);

            mAdPlacement = adPlacement;
            // A later fetch refills both lists rather than adding to the earlier ones.
            mMediationKeys.clear();
            mBiddingKeys.clear();

            // requestFlow: 0 为mediation, 1 为bidding
            for (AdKeyProto.AdKey adKey : adKeys) {

                // Keys with any other flow value go into neither list.
                if (adKey.getRequestFlow() == 0) {
                    mMediationKeys.add(adKey);
                } else if (adKey.getRequestFlow() == 1) {
                    // Because the list is sorted, the kept bidding key has the highest eCPM:
                    // bidding keys at 4.0 and 2.5 keep only 4.0.
                    if (mBiddingKeys.size() > 0) { // 只保留一个bidding的key
                        continue;
                    }
                    mBiddingKeys.add(adKey);
                }
            }
        }
    }
}
