/*
 * Pairs a bidding request with its creation time so callers can reject it once it is too old.
 */
package com.yz.ad.hbd;

public class AdCache {

    private static final int CACHE_TIMEOUT = 50*60*1000;
    public long mLoadedTime;
    public HeaderBiddingRequest mHeaderBiddingRequest;
    public AdCache(HeaderBiddingRequest headerBiddingRequest){
        mHeaderBiddingRequest = headerBiddingRequest;
        mLoadedTime = System.currentTimeMillis();
    }

    public boolean isCacheExpired() {
        long curTime = System.currentTimeMillis();
        // 50 * 60 * 1000 = 3,000,000 ms; the >= makes an entry expire at exactly 50 minutes after
        // construction.
        return curTime - mLoadedTime >= CACHE_TIMEOUT;
    }
}
