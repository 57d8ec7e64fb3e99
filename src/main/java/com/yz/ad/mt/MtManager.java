/*
 * Holds the ad keys of one placement, fetched through AdConfigUtils, and hands them out one at a
 * time in descending ecpm order. fetchConfig must succeed with at least one key before the other
 * methods have anything to work on. That call sorts the keys, stores them and opens a shared
 * iterator. getAdKey then walks that iterator and passes over keys whose request flow is 1.
 * resetAdKeysIterator restarts the walk from the highest ecpm key.
 */
package com.yz.ad.mt;

import android.content.Context;
import android.os.Handler;

import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MtManager{

    /**
     * Sorted key list from the last fetch that returned keys; it stays null until such a fetch.
     */
    private List<AdKeyProto.AdKey> mKeyList;
    /**
     * Number of keys from that fetch, including keys that getAdKey passes over.
     */
    public int mLevelSize = 0;

    private Iterator<AdKeyProto.AdKey> mKeysIterator;

    private AdPlacementProto.AdPlacement mAdPlacement;

    private Context mContext;
    private int mPlaceId;

    // orders keys by descending ecpm
    private Comparator<AdKeyProto.AdKey> adKeysComparator = new Comparator<AdKeyProto.AdKey>() {
        @Override
        public int compare(AdKeyProto.AdKey key1, AdKeyProto.AdKey key2) {
            float ecpm1 = key1.getEcpm();
            float ecpm2 = key2.getEcpm();

            // With ecpm1 = 1.5 and ecpm2 = 3.0 this returns 1, which places key2 first. Equal
            // values return 0 and keep their fetched order, because Collections.sort is stable.
            if (ecpm1 < ecpm2) {
                return 1;
            } else if (ecpm1 > ecpm2) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public MtManager(Context context, int placeId){
        mContext = context;
        mPlaceId = placeId;
    }

    // skips keys whose request flow is 1
    public AdKeyProto.AdKey getAdKey() {
        if (mKeysIterator == null) return null;
        AdKeyProto.AdKey key = null;
        if (mKeysIterator.hasNext()) {
            key = mKeysIterator.next();
        }
        // Recurses once per skipped key, so each skipped key is still consumed from the iterator.
        // Returns null before any fetch or once the keys run out. With request flows 1, 1, 0, a
        // single call returns the third key.
        return key!=null && key.getRequestFlow() == 1 ? getAdKey() : key;
    }

    public boolean isHasNextAdKey() {
        if (mKeysIterator == null) return false;
        // Can be true while every remaining key has request flow 1, in which case getAdKey still
        // returns null.
        return mKeysIterator.hasNext();
    }

    public void resetAdKeysIterator() {
        // Needs a prior fetch that returned keys, since mKeyList is only assigned there.
        mKeysIterator = mKeyList.iterator();
    }

    public List<AdKeyProto.AdKey> getAdKeyList() {
        return mKeyList;
    }

    public void fetchConfig(Handler handler, final AdConfigUtils.FetchConfigListener fetchConfigListener) {
        AdConfigUtils.fetchAdConfigInBackground(mContext, handler, mPlaceId, new AdConfigUtils.FetchConfigListener() {
            @Override
            public void onSuccess(AdPlacementProto.AdPlacement adPlacement) {
                // A null placement, or one with no keys, leaves the previous keys and iterator in
                // place, but the caller's onSuccess still runs with that placement.
                if (adPlacement != null && adPlacement.getAdKeyCount() > 0) {
                    List<AdKeyProto.AdKey> adKeys = adPlacement.getAdKeyList();
                    // Sorts the list taken from the placement before it becomes shared state.
                    Collections.sort(adKeys, adKeysComparator);
                    mAdPlacement = adPlacement;
                    mKeyList = adKeys;
                    mKeysIterator = mKeyList.iterator();
                    mLevelSize = adKeys.size();
                }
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

}
