/*
 * Keeps loaded ads in memory per view id and returns the best one that is at most thirty minutes
 * old. Each view id maps to a list of AdCacheBean. Readers sort that list in place by the bean's
 * natural order and skip timed-out entries without removing them, while writers append, or replace
 * by key. All access goes through the shared instance, which is created lazily.
 */
package com.yz.ad.mt;

import android.text.TextUtils;

import com.yz.ad.mt.bean.AdCacheBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdCacheManager {
    private static AdCacheManager mAdCacheManager;
    public ConcurrentHashMap<Integer, List<AdCacheBean>> mAdMap
            = new ConcurrentHashMap<>();

    /**
     * Created on the first call; every caller shares the same map.
     */
    public static AdCacheManager getInstance() {
        if(mAdCacheManager == null) {
            mAdCacheManager = new AdCacheManager();
        }
        return mAdCacheManager;
    }

    /**
     * Appends without checking keys, so two beans with the same key can coexist; overrideAd
     * replaces instead.
     */
    public void saveAd(int viewId, AdCacheBean adCacheBean) {
        List<AdCacheBean> adCacheBeans = mAdMap.get(viewId);
        if(adCacheBeans == null) {
            adCacheBeans = new ArrayList<>();
            adCacheBeans.add(adCacheBean);
            mAdMap.put(viewId, adCacheBeans);
        } else {
            adCacheBeans.add(adCacheBean);
        }
    }

    /**用新的广告替换同key的已缓存广告*/
    public void overrideAd(int viewId, AdCacheBean adCacheBean) {
        List<AdCacheBean> adCacheBeans = mAdMap.get(viewId);
        if(adCacheBeans == null) {
            adCacheBeans = new ArrayList<>();
            adCacheBeans.add(adCacheBean);
            mAdMap.put(viewId, adCacheBeans);
        } else {
            // Removes only the first bean with a matching key, then appends the new one.
            removeAdCache(viewId, adCacheBean.mKey);
            adCacheBeans.add(adCacheBean);
        }
    }

    public AdCacheBean getHighKeyAdCache(int viewId) {
        List<AdCacheBean> adCacheBeans = mAdMap.get(viewId);
        if(adCacheBeans == null || adCacheBeans.isEmpty()) {
            return null;
        }
        // Sorting changes the stored list, so later reads see the same order. The first high bean
        // still within the timeout is returned, or null if there is none.
        Collections.sort(adCacheBeans);
        for(AdCacheBean bean:adCacheBeans) {
            if(bean.mIsHigh && !isAdCacheTimeout(bean.mLoadedTime)) {
                return bean;
            }
        }
        return null;
    }

    public AdCacheBean getAdCache(int viewId) {
        List<AdCacheBean> adCacheBeans = mAdMap.get(viewId);
        if(adCacheBeans == null || adCacheBeans.isEmpty()) {
            return null;
        }

        Collections.sort(adCacheBeans);

        for(AdCacheBean bean:adCacheBeans) {
            if(!isAdCacheTimeout(bean.mLoadedTime)) {
                return bean;
            }
        }
        return null;
    }

    /**返回排序后未超时的缓存列表*/
    public ArrayList<AdCacheBean> getAdCacheList(int viewId) {
        ArrayList<AdCacheBean> adCacheBeans = new ArrayList<>();

        // Always returns a new list. An unknown view id gives an empty list.
        List<AdCacheBean> cacheBeans = mAdMap.get(viewId);

        if(cacheBeans == null || cacheBeans.isEmpty()) {
            return adCacheBeans;
        }

        Collections.sort(cacheBeans);

        for(AdCacheBean cacheBean:cacheBeans) {
            if(!isAdCacheTimeout(cacheBean.mLoadedTime)) {
                adCacheBeans.add(cacheBean);
            }
        }
        return adCacheBeans;
    }


    /**
     * Counts live entries without sorting; timed-out beans still in the list are left out.
     */
    public int getAdCacheSize(int viewId) {
        List<AdCacheBean> adCacheBeans = mAdMap.get(viewId);
        if(adCacheBeans == null || adCacheBeans.isEmpty()) {
            return 0;
        }
        int cacheSize = 0;
        for(AdCacheBean cacheBean:adCacheBeans) {
            if(!isAdCacheTimeout(cacheBean.mLoadedTime)) {
                cacheSize++;
            }
        }
        return cacheSize;
    }

    /**
     * Matches by key only and ignores the timeout, so an expired bean can be returned.
     */
    public AdCacheBean getAdCache(int viewId, String key) {
        List<AdCacheBean> adCacheBeans = mAdMap.get(viewId);
        if(adCacheBeans == null || adCacheBeans.isEmpty()) {
            return null;
        }
        for(AdCacheBean bean:adCacheBeans) {
            if(TextUtils.equals(key, bean.mKey)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * CACHE_TIMEOUT is 30 * 60 * 1000 = 1,800,000 ms. An ad loaded 31 minutes ago is 1,860,000 ms
     * old, so it counts as timed out.
     */
    public boolean isAdCacheTimeout(long loadedTime) {
        return System.currentTimeMillis() - loadedTime > CACHE_TIMEOUT;
    }

    public void removeAdCache(int viewId, String key) {
        List<AdCacheBean> adCacheBeans = mAdMap.get(viewId);
        if(adCacheBeans == null || adCacheBeans.isEmpty()) {
            return;
        }
        AdCacheBean removeBean = null;
        for(AdCacheBean bean:adCacheBeans) {
            if(TextUtils.equals(key, bean.mKey)) {
                removeBean = bean;
                break;

            }
        }
        if(removeBean != null) {
            adCacheBeans.remove(removeBean);
        }
    }


    /**
     * Removes by equals. A null bean or an unknown view id does nothing.
     */
    public void removeAdCache(int viewId, AdCacheBean adCacheBean) {
        if(adCacheBean == null) {
            return;
        }
        List<AdCacheBean> adCacheBeans = mAdMap.get(viewId);
        if(adCacheBeans == null || adCacheBeans.isEmpty()) {
            return;
        }
        adCacheBeans.remove(adCacheBean);
    }


    private static final int CACHE_TIMEOUT = 30 * 60 * 1000;

}
