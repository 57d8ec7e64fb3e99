/*
 * Cache entry that pairs a loaded Ad with its key, priority flag, ecpm, load time and ad type, and
 * orders entries for sorting.
 */
package com.yz.ad.mt.bean;

public class AdCacheBean implements Comparable<AdCacheBean>{
    public Ad mAd;
    public String mKey;
    public boolean mIsHigh;
    public float mEcpm;
    public long mLoadedTime;
    public int mAdType;

    public AdCacheBean(Ad ad, String key, boolean isHigh, float ecpm, long loadedTime, int adType) {
        mAd = ad;
        mKey = key;
        mIsHigh = isHigh;
        mEcpm = ecpm;
        mLoadedTime = loadedTime;
        mAdType = adType;
    }

    // high-priority entries first, then by descending ecpm
    @Override
    public int compareTo(AdCacheBean bean) {
        // The priority flag outweighs ecpm: a high entry at ecpm 1.0 sorts before a normal one at
        // ecpm 5.0. Only entries with the same flag are compared by ecpm.
        if (mIsHigh && !bean.mIsHigh) {
            return -1;
        } else if (!mIsHigh && bean.mIsHigh) {
            return 1;
        } else {
            if (mEcpm > bean.mEcpm) {
                return -1;
            } else if (mEcpm < bean.mEcpm) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
