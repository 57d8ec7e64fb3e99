/*
 * Runs one Facebook header-bidding round for a single placement and, once the caller decides the
 * auction, reports the win or loss and hands a winning bid to the subclass to load the ad.
 * bidRequest fetches a bid on the supplied executor, then moves the result onto mHandler, where it
 * saves the price through BidPriceHelper, keeps the response and calls the listener. Only the
 * first notifyWinAndLoadAd or notifyLoss after a bid takes effect, because isNotified blocks the
 * other until the next bidRequest clears it. Loaded ads are tracked in the static mCache, which
 * every instance shares.
 */
package com.yz.ad.hbd;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.BidderTokenProvider;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.yz.ad.mt.config.AdConstants;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class HeaderBiddingRequest {
    protected Context mContext;
    protected boolean mIsTest;
    protected String mAppId;
    protected String mPlacementId;
    protected boolean isNotified;
    private boolean mIsMyAdLoadMode;
    /**
     * Keyed by mediation id, or by the waterfall view id in my-ad load mode for ads that are not
     * rewarded video. It is shared by all instances and read through getCache.
     */
    public static ConcurrentHashMap<Integer, AdCache> mCache
            = new ConcurrentHashMap<>();

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this object. Bid callbacks run there, not on the bidding thread.
     */
    protected Handler mHandler = new Handler();
    protected BidWithNotification mBidResponse;
    protected BiddingLoaderListener mBiddingLoaderListener;
    protected int mMediationId;

    public HeaderBiddingRequest(Context context, boolean isMyAdLoadMode,
                                int mediationId, String appId, String placementId) {
        this.mContext = context;
        this.mMediationId = mediationId;
        this.mAppId = appId;
        this.mPlacementId = placementId;
        this.mIsMyAdLoadMode = isMyAdLoadMode;
    }

    /**
     * Schedules with zero delay, so the bidder token lookup and the network request run on the
     * executor instead of the calling thread.
     */
    public void bidRequest(ScheduledExecutorService bidRequestExecutor) {
        bidRequestExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                FacebookBidder.Builder builder = new FacebookBidder.Builder(mAppId,
                        mPlacementId, getAdFormat(),
                        BidderTokenProvider.getBidderToken(mContext.getApplicationContext()));

                if (mIsTest) {
                    builder.setTestMode(mIsTest);
                }

                builder.buildWithNotifier().retrieveBidWithNotificationCompleted(
                        new BidResponseCallback() {
                            @Override
                            public void handleBidResponse(final BidWithNotification bidResponse) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null or negative-price response skips saving the
                                        // price, but it is still stored and reported as a success.
                                        if(bidResponse != null && bidResponse.getPrice() >= 0) {
                                            // The price is divided by 100 and saved under the same
                                            // key that isCached looks up.
                                            BidPriceHelper.savePrice(mIsMyAdLoadMode
                                                            && AdConstants.isNotRewardedVideoAd(mMediationId)
                                                            ? AdConstants.VIEW_ID_WATERFALL : mMediationId,
                                                    bidResponse.getPrice() / 100);
                                        }
                                        mBidResponse = bidResponse;
                                        if (mBiddingLoaderListener != null) {
                                            mBiddingLoaderListener.onBidSuccess();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void handleBidResponseFailure(String error) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mBiddingLoaderListener != null) {
                                            mBiddingLoaderListener.onBidFail();
                                        }
                                    }
                                });
                            }
                        });
                // Cleared as soon as the request is issued, without waiting for the response, so a
                // win or loss can be reported for this new round.
                isNotified = false;
            }

        }, 0, TimeUnit.SECONDS);
    }

    public void setIsTest(boolean isTest) {
        this.mIsTest = isTest;
    }

    public void setListener(BiddingLoaderListener biddingLoaderListener) {
        this.mBiddingLoaderListener = biddingLoaderListener;
    }

    /**
     * Runs loadAdOnWin on the calling thread first, then sends notifyWin from the executor. When
     * no bid response has arrived, the flag is still set, so a later notifyLoss for this round is
     * ignored.
     */
    public void notifyWinAndLoadAd(ScheduledExecutorService bidRequestExecutor) {
        if (isNotified) {
            return;
        }
        isNotified = true;
        if (mBidResponse != null) {
            loadAdOnWin(mBidResponse);
            bidRequestExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    mBidResponse.notifyWin();
                }
            }, 0, TimeUnit.SECONDS);
        }
    }

    /**
     * Marks the round notified even when no response exists. The loss is sent only if a response
     * is held when the task runs.
     */
    public void notifyLoss(ScheduledExecutorService bidRequestExecutor) {
        if (isNotified) {
            return;
        }
        isNotified = true;
        bidRequestExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (mBidResponse != null) {
                    mBidResponse.notifyLoss();
                }
            }
        }, 0, TimeUnit.SECONDS);

    }

    public boolean isNotified() {
        return isNotified;
    }

    protected abstract FacebookAdBidFormat getAdFormat();

    public abstract void loadAdOnWin(BidWithNotification bidResponse);

    public abstract boolean showAd();

    /**
     * Checks the same key that successful bids save their price under. An expired entry counts as
     * not cached.
     */
    public boolean isCached() {
        AdCache adCache = getCache(mIsMyAdLoadMode
                && AdConstants.isNotRewardedVideoAd(mMediationId)
                ? AdConstants.VIEW_ID_WATERFALL : mMediationId);
        if (adCache != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns null both for a missing entry and for an expired one. An expired entry stays in the
     * map until removeCache is called.
     */
    public static AdCache getCache(int mediationId) {
        AdCache cache = mCache.get(mediationId);
        if (cache != null) {
            if (!cache.isCacheExpired()) {
                return cache;
            }
        }
        return null;
    }

    public static void removeCache(int mediationId) {
        if (mCache.containsKey(mediationId)) {
            mCache.remove(mediationId);
        }
    }

    /**
     * Returns 0 before any response arrives; otherwise it returns the response price divided by
     * 100, the same value saved at bid time.
     */
    public double getPrice() {
        if (mBidResponse != null) {
            return mBidResponse.getPrice() / 100;
        }
        return 0;
    }


}
