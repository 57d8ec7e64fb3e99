/*
 * Fetches a placement's ad config in the background. Before passing it on to the caller, it sorts
 * the keys by descending ecpm and splits them into a bidding pool, a floor pool and a force-load
 * pool, which callers read directly. Errors go straight through to the caller's listener.
 */
package com.yz.ad.my;

import android.content.Context;
import android.os.Handler;

import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyConfigManager {
    /**
     * Holds at most one key: the highest-ecpm key with request flow 1.
     */
    public List<AdKeyProto.AdKey> mBiddingKeys;
    public List<AdKeyProto.AdKey> mFloorKeys;//底价混合类型底池
    public List<AdKeyProto.AdKey> mForceLoadFloorKeys;
    public AdPlacementProto.AdPlacement mAdPlacement;

    private Context mContext;
    private int mPlaceId;
    public MyConfigManager(Context context,int placeId) {
        // The pools start empty, not null, before any fetch.
        mBiddingKeys = new ArrayList<>();
        mFloorKeys = new ArrayList<>();
        mForceLoadFloorKeys = new ArrayList<>();
        mContext = context;
        mPlaceId = placeId;
    }


    public void fetchConfig(Handler handler, final AdConfigUtils.FetchConfigListener fetchConfigListener) {
        AdConfigUtils.fetchAdConfigInBackground(mContext, handler, mPlaceId, new AdConfigUtils.FetchConfigListener() {
            @Override
            public void onSuccess(AdPlacementProto.AdPlacement adPlacement) {
                // The pools are filled before the caller's onSuccess runs, so the caller can read
                // them there.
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

    /**
     * 按 ecpm 降序排序后，把广告源分到竞价池、底池和强制加载池
     */
    private void separateKeys(AdPlacementProto.AdPlacement adPlacement) {
        // A null placement or one without keys leaves the pools as they were.
        if (adPlacement != null && adPlacement.getAdKeyCount() > 0) {
            List<AdKeyProto.AdKey> keyList = adPlacement.getAdKeyList();


            //通过key的requestflow 分别将使用头部竞价需要的key设置到竞价池 底价后面用的key放到底池 只设置第一个竞价池的广告
            Collections.sort(keyList, adKeysComparator);
            mAdPlacement = adPlacement;
            // A later fetch refills the pools rather than adding to the earlier ones.
            mBiddingKeys.clear();
            mFloorKeys.clear();
            mForceLoadFloorKeys.clear();
            for (AdKeyProto.AdKey key : keyList) {
                // Request flows other than 0 and 1 go to neither pool; force loading is checked
                // separately, so a key can sit in both the floor and force-load pools.
                switch (key.getRequestFlow()) {
                    case 0:
                        mFloorKeys.add(key);
                        break;
                    case 1:
                        if (mBiddingKeys.size() <= 0) {
                            mBiddingKeys.add(key);
                        }
                        break;
                }

                if(key.getIsForceLoad()){
                    mForceLoadFloorKeys.add(key);
                }
            }
        }
    }

    private Comparator<AdKeyProto.AdKey> adKeysComparator = new Comparator<AdKeyProto.AdKey>() {

        @Override
        public int compare(AdKeyProto.AdKey lhs, AdKeyProto.AdKey rhs) {
            // Returns 1 when lhs is cheaper, so the higher ecpm sorts first: 5.0 comes before 3.0.
            float lhsEcpm = lhs.getEcpm();
            float rhsEcpm = rhs.getEcpm();
            if (lhsEcpm < rhsEcpm) {
                return 1;
            } else if (lhsEcpm > rhsEcpm) {
                return -1;
            }
            return 0;
        }
    };
}
