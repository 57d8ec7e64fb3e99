/*
 * Loads one ad placement through two flows, a bidding request and a mediation waterfall, then
 * decides which result to report and later which ad to show. load moves the work onto a one-thread
 * scheduler, which builds a MxConfigManager, fetches the placement config and starts either or
 * both flows depending on which key lists it filled. Each flow's callbacks set its answered flag
 * and feed competeWithMixedType, which reports to the caller's MtVideoLoadListener directly when
 * only one flow runs, or once both have answered. show and isCached read the shared ad cache and
 * the bidding cache price by place id.
 */
package com.yz.ad.mx;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.yz.ad.hbd.BiddingLoaderListener;
import com.yz.ad.hbd.HeaderBiddingLoader;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.bean.AdCacheBean;
import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.ad.mt.listener.MtAdListener;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.mt.loader.BaseLoader;
import com.yz.protobuf.AdPlacementProto;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 *  请求广告管理器
 *
 */


public class MxAdLoader {


    //全局上下文
    private Activity mContext;
    /**
     * Place id used for the config fetch, both loaders, the cache lookups and show.
     */
    private int mPlaceId;
    //主线程Handler
    private Handler mHandler = new Handler();

    /**
     * A new one is created on each load run, and loadAdByFlowType reads its key lists right after
     * the fetch fills them.
     */
    private MxConfigManager mMxConfigManager;

    //回调
    private MtVideoLoadListener mMtAdListener;
    //具体加载每层adwhirl广告去的bidding
    private HeaderBiddingLoader mHeaderBiddingLoader;
    //具体加载每层adwhirl广告的mt
    private MtAdWhirlLoader mMtAdWhirlLoader;

    /**
     * 30 * 1000 = 30000, read only when loadMediation builds its loader, so a change applies to
     * requests started afterwards.
     */
    private int mTimeout = 30 * 1000;
    //排序时bidding的等待时间
    private int mTimeoutForBiddingComparePrice = 15 * 1000;

    /**
     * load's init task runs on this one-thread pool, and the same pool is handed to
     * HeaderBiddingLoader.
     */
    public final ScheduledThreadPoolExecutor mScheduler = new ScheduledThreadPoolExecutor(1);

    //bid 请求是否被回调的标志位
    private boolean mIsBidCallBacked = false;
    //mt 请求是否被回调的标志位
    private boolean mIsMtCallBacked = false;

    //fb的配置
    public  boolean mIsRequestLimitEnable = false;
    //广告请求间隔时间
    public  long mNoAdsInterval = 10*60*1000;
    //广告请求最大失败次数
    public  int mAdFailNum = 10;

    //测试机设备号
    private String mTestDevice;


    /**
     * 构造函数
     */
    public MxAdLoader(Activity context, int placeId) {
        mContext = context;
        mPlaceId = placeId;
        // The scheduler's thread ends once it is idle; the next task starts a new one.
        mScheduler.allowCoreThreadTimeOut(true);
    }

    /**
     * 请求广告
     */
    public void load() {
        // Zero delay, yet the config fetch and flow start run on the scheduler thread rather than
        // the caller's; each call repeats the whole sequence with a new config manager.
        mScheduler.schedule(new InitRunnable(this), 0, TimeUnit.SECONDS);
    }

    private static class InitRunnable implements Runnable {
        private MxAdLoader mMxAdLoader;

        public InitRunnable(MxAdLoader loader) {
            mMxAdLoader = loader;
        }

        @Override
        public void run() {
            if (mMxAdLoader != null) {
                mMxAdLoader.mMxConfigManager = new MxConfigManager(mMxAdLoader.mContext, mMxAdLoader.mPlaceId);
                // On error the caller gets onAllFail(0), the same code used later when neither
                // side has a usable ad.
                mMxAdLoader.mMxConfigManager.fetchConfig(mMxAdLoader.mHandler, new AdConfigUtils.FetchConfigListener() {
                    @Override
                    public void onSuccess(AdPlacementProto.AdPlacement adPlacement) {
                        mMxAdLoader.loadAdByFlowType(adPlacement);
                    }

                    @Override
                    public void onError() {
                        if (mMxAdLoader.mMtAdListener != null) {
                            mMxAdLoader.mMtAdListener.onAllFail(0);
                        }
                    }
                });
            }
        }
    }


    /**
     * 按配置里拆分出的bidding和mediation的Key分别加载广告
     */
    private void loadAdByFlowType(AdPlacementProto.AdPlacement adPlacement) {
        // Bidding starts first and arms a 15000 ms timer on mHandler; a bid answer in time cancels
        // it through removeTimeoutRunnable, otherwise the timer counts the bid as failed.
        if (null != mMxConfigManager.mBiddingKeys && mMxConfigManager.mBiddingKeys.size() > 0) {
            loadBidding();
            mHandler.postDelayed(mTimeoutRunnableForBiddingComparePrice, mTimeoutForBiddingComparePrice);
        }
        // Both flows can run at once; with no bidding keys competeWithMixedType sees a null
        // mHeaderBiddingLoader and forwards the mediation result as it is.
        if (null != mMxConfigManager.mMediationKeys && mMxConfigManager.mMediationKeys.size() > 0) {
            loadMediation();
        }
    }


    /**
     * Returns the public field unchanged; this class never writes it after construction.
     */
    public boolean isFBRequestLimitEnable(){
       return  mIsRequestLimitEnable;
    }

    public  long  getFBAdsRequestInterval(){
        return  mNoAdsInterval;
    }

    public  int  getFBAdFailNum(){
        return  mAdFailNum;
    }

    //加载bidding广告
    private void loadBidding() {
        // Reset so that competeWithMixedType waits for this run's bid answer before comparing.
        mIsBidCallBacked = false;
        // 广告位Id
        mHeaderBiddingLoader = new HeaderBiddingLoader(mContext, mScheduler,
                false, mPlaceId,
                mMxConfigManager.mBiddingKeys);
        // Bid success and failure both cancel the timer and mark the bid answered before
        // competing; ad load results go through notifyBidAdLoadSuccess, so only the first one
        // reaches the caller.
        mHeaderBiddingLoader.setListener(new BiddingLoaderListener() {
            @Override
            public void onBidSuccess() {
                mIsBidCallBacked = true;
                removeTimeoutRunnable();
                competeWithMixedType(null, true);
            }

            @Override
            public void onBidFail() {
                mIsBidCallBacked = true;
                removeTimeoutRunnable();
                competeWithMixedType(null, false);
            }

            @Override
            public void onAdLoadSuccess() {
                notifyBidAdLoadSuccess(true);
            }

            @Override
            public void onAdLoadFail() {
                notifyBidAdLoadSuccess(false);
            }

            @Override
            public void onAdClick() {
                if (mMtAdListener != null) {
                    mMtAdListener.onAdClick(null);
                }
            }

            @Override
            public void onRVideoRewarded() {
                if (mMtAdListener != null) {
                    mMtAdListener.onRVideoRewarded();
                }
            }

            @Override
            public void onRVideoClosed() {
                if (mMtAdListener != null) {
                    mMtAdListener.onRVideoClosed();
                }
            }
        });
        mHeaderBiddingLoader.bidRequest();
    }


    /**
     * 设置测试机设备号
     */
    public void setTestDevice(String device) {
        mTestDevice = device;
    }


    //加载mediation广告
    private void loadMediation() {
        // Reset so that the comparison waits for this run's mediation answer.
        mIsMtCallBacked = false;
        mMtAdWhirlLoader = new MtAdWhirlLoader(mContext, mPlaceId);
        // A null or empty test device is not passed on.
        if (!TextUtils.isEmpty(mTestDevice)) {
            mMtAdWhirlLoader.setTestDevice(mTestDevice);
        }
        mMtAdWhirlLoader.setTimeOut(mTimeout);
        // Only the click, reward, close, onMtSuccess and onAllFail callbacks act; the others are
        // left empty.
        mMtAdWhirlLoader.setAdListener(new MtVideoLoadListener() {
            @Override
            public void onPrepare(BaseLoader loader) {

            }

            @Override
            public void onSingleAdLoaded(BaseLoader loader) {

            }

            @Override
            public void onSingleFail(BaseLoader loader, int code, JSONObject msg) {

            }

            @Override
            public void onKeyLoading(int place, String network, String key) {

            }

            @Override
            public void onAdClick(BaseLoader loader) {
                if (mMtAdListener != null) {
                    mMtAdListener.onAdClick(loader);
                }
            }

            @Override
            public void onSuccess(BaseLoader loader) {

            }

            @Override
            public void onMtSuccess(Ad ad) {
                // The ad is passed on, but when both flows run competeWithMixedType ignores it and
                // takes the ad from the cache instead.
                mIsMtCallBacked = true;
                competeWithMixedType(ad, true);
            }

            @Override
            public void onAllFail(int code) {
                mIsMtCallBacked = true;
                competeWithMixedType(null, false);
            }

            @Override
            public void onLoad() {

            }

            @Override
            public void onRVideoRewarded() {
                if (mMtAdListener != null) {
                    mMtAdListener.onRVideoRewarded();
                }
            }

            @Override
            public void onRVideoClosed() {
                if (mMtAdListener != null) {
                    mMtAdListener.onRVideoClosed();
                }
            }
        });
        mMtAdWhirlLoader.load();
    }

    /**
     * Set once and never cleared in this class, so bidding load results reach the listener at most
     * once per MxAdLoader.
     */
    boolean isNotifiedAdLoaded = false;

    /***
     * bidding广告加载结果只回调一次
     */
    private void notifyBidAdLoadSuccess(boolean success) {
        // The flag is only set while a listener exists, so a result that arrives with no listener
        // leaves the next one still reportable.
        if (!isNotifiedAdLoaded && mMtAdListener != null) {
            isNotifiedAdLoaded = true;
            if (success) {
                mMtAdListener.onMtSuccess(null);
            } else {
                mMtAdListener.onAllFail(1);
            }
        }
    }

    /**
     * 比较缓存的价格和bid价格
     */
    private synchronized void competeWithMixedType(Ad ad, boolean isSuccess) {
        // With no bid side, isSuccess is the mediation result: forward its ad, or fail with code
        // 1.
        if (mHeaderBiddingLoader == null) { // 没有bid广告
            if (mMtAdListener != null) {
                if (isSuccess) {
                    mMtAdListener.onMtSuccess(ad);
                } else {
                    mMtAdListener.onAllFail(1);
                }
            }
            return;
        }
        // Bid only: a won bid just gets notifyWin and the listener is not called here; a failed or
        // timed-out bid ends with onAllFail(1).
        if (mMtAdWhirlLoader == null) { // 没有mt广告
            if (isSuccess) {
                mHeaderBiddingLoader.notifyWin();
            } else {
                if (mMtAdListener != null) {
                    mMtAdListener.onAllFail(1);
                }
            }
            return;
        }

        // Only the later of the two answers gets past this check, and only while the bid loader
        // reports it has not been notified; isSuccess and ad are not used on this path.
        if (mIsMtCallBacked && mIsBidCallBacked && !mHeaderBiddingLoader.isNotified()) { // 两个都回调了
            List<AdCacheBean> adCacheBeans = AdCacheManager.getInstance().getAdCacheList(mPlaceId);
            // Ties go to the bid: a bid price of 2.0 against a cached eCPM of 2.0 wins, while 1.8
            // loses and the cached ad is reported.
            if (adCacheBeans != null && adCacheBeans.size() != 0) { //缓存里有广告
                AdCacheBean adCacheBean = adCacheBeans.get(0);//get(0)取规定级别里拿到广告 且这个级别的ecpm最高
                //bid高，回调bid
                if (mHeaderBiddingLoader.getPrice() >= adCacheBean.mEcpm) {
                    // Bid wins: only notifyWin is called here and the listener is not told
                    // directly.
                    mHeaderBiddingLoader.notifyWin();
                }
                //adwhirl高，回调adwhirl
                else {
                    mHeaderBiddingLoader.notifyLoss();
                    //回调adwhirl的广告信息
                    if (mMtAdListener != null) {
                        mMtAdListener.onMtSuccess(adCacheBean.mAd);
                    }
                }
            } else { //缓存里的广告没有
                // With no cached mediation ad any positive bid price wins; a price of 0 or less
                // reports code 0.
                if (mHeaderBiddingLoader.getPrice() > 0) {
                    mHeaderBiddingLoader.notifyWin();
                } else if (mMtAdListener != null) {
                    mMtAdListener.onAllFail(0);
                }
            }
        }
    }

    /**
     * 展示广告
     */
    public boolean show() {
        // A positive bidding price is compared with the top mediation eCPM: bid 1.2 against 1.5
        // shows the mediation ad, while 1.5 against 1.5 or no cache entry shows the bid ad.
        double bidCacheAdPrice = HeaderBiddingLoader.getCacheAdPrice(mPlaceId);
        if (bidCacheAdPrice > 0) { //bidding有广告 那和缓存对比 缓存高，回调缓存广告
            AdCacheBean adCacheBean = AdCacheManager.getInstance().getAdCache(mPlaceId);
            if (adCacheBean != null) {
                //adwhirl高，用adwhirl的
                if (bidCacheAdPrice < adCacheBean.mEcpm) {
                    // A new loader built from context and place id does the showing, not
                    // mMtAdWhirlLoader.
                    MtAdWhirlLoader loader = new MtAdWhirlLoader(mContext, mPlaceId);
                    return loader.show(null);
                }
            }
            return HeaderBiddingLoader.showAd(mPlaceId);
        } else { // bidding无广告 直接使用adwhirl的
            // No positive bid price, so mediation is asked to show whatever is in its cache.
            MtAdWhirlLoader loader = new MtAdWhirlLoader(mContext, mPlaceId);
            return loader.show(null);
        }
    }


    /**
     * 是否有缓存的广告
     */
    public boolean isCached(int placeId) {
        // Uses its placeId argument rather than mPlaceId; true when either the mediation cache or
        // the bidding cache holds an ad.
        AdCacheBean adCacheBean = AdCacheManager.getInstance().getAdCache(placeId);
        return adCacheBean != null || HeaderBiddingLoader.isCached(placeId);
    }


    /**
     * 设置回调
     */
    public void setAdListener(MtVideoLoadListener listener) {
        // Callbacks that arrive while this is null are dropped, so set it before load.
        mMtAdListener = listener;
    }

    public MtAdListener getAdListener() {
        return mMtAdListener;
    }

    /**
     * 设置超时时间
     */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }


    private Runnable mTimeoutRunnableForBiddingComparePrice = new Runnable() {

        @Override
        public void run() {
            // Acts only when the bid has not answered yet: it marks the bid answered and competes
            // as a failed bid, so a waiting mediation result can be decided.
            if (!mIsBidCallBacked) {
                mIsBidCallBacked = true;
                competeWithMixedType(null, false);
            }
        }
    };

    private void removeTimeoutRunnable() {
        // Called from both bid answer callbacks, so the timer cannot compete a second time after a
        // real answer.
        mHandler.removeCallbacks(mTimeoutRunnableForBiddingComparePrice);
    }

}
