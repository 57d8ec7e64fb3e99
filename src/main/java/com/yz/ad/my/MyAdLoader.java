/*
 * Runs one ad load for a placement by pitting a header-bidding source against a floor pool of
 * mixed-type keys, then shows whichever cached ad is priced higher. load() fetches the placement
 * config on the scheduler thread. On success, loadAdByMode starts the bid request and a bid
 * timeout. When the bid answers or the timeout runs, loadFloorKey picks floor keys around the best
 * known price and loads them. After a successful bid, competeWithMixedType waits until both sides
 * have answered and then tells the bidding loader whether it won, using the two callback flags as
 * shared state.
 */
package com.yz.ad.my;

import android.app.Activity;
import android.os.Handler;

import com.yz.ad.hbd.BidPriceHelper;
import com.yz.ad.hbd.BiddingLoaderListener;
import com.yz.ad.hbd.HeaderBiddingLoader;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.bean.AdCacheBean;
import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mt.listener.MtAdListener;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.mt.loader.BaseLoader;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MyAdLoader {
    private MyConfigManager mMyConfigManager;//混合类型广告的配置加载帮助类
    private HeaderBiddingLoader mHeaderBiddingLoader;//头部竞价加载类
    protected AdPlacementProto.AdPlacement mAdPlacement;

    private MtAdListener mMtAdListener;//广告回调句柄
    private Timer mTimer;
    public Activity mContext;
    protected int mPlaceId;// 广告位ID
    protected int mRealPlaceId;// 实际使用的广告位ID
    private int mAdType;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the loader, so the
     * loader must be created on a thread that has one; the bid timeout runs on that thread.
     */
    public final Handler mHandler = new Handler();
    /**
     * One thread that runs InitRunnable, and so the config fetch, and that is also handed to each
     * HeaderBiddingLoader.
     */
    public final ScheduledThreadPoolExecutor mScheduler = new ScheduledThreadPoolExecutor(1);

    public int mLoadMode = AdConstants.MODE_WHIRL;

    //超时时长，默认 30 秒
    private long mTimeOut = 30 * 1000;
    /**
     * How long, in ms, to wait for a bid answer before treating the bid as lost and loading the
     * floor pool without comparison.
     */
    private int mTimeoutForBiddingComparePrice = 15 * 1000;
    private boolean mIsLoadAllKey = false;
    /**
     * Set once the floor side has answered (an ad loaded, all keys failed, or there was nothing to
     * load); competeWithMixedType needs it true before it decides.
     */
    private boolean mIsMtCallBacked = false;
    /**
     * Also guards the timeout runnable, so a timeout that runs after a bid callback does not start
     * a second floor load.
     */
    private boolean mIsBidCallBacked = false;//竞价是否已回调

    /**
     * Static, so the position passed to the last show on the waterfall placement is visible to
     * every instance.
     */
    public static int mAdPosId;

    public MyAdLoader(Activity context, int placeId) {
        this.mContext = context;
        this.mPlaceId = placeId;
        // Placements that isNotRewardedVideoAd accepts share the waterfall id for config, cached
        // prices and show; other placements keep their own id.
        mRealPlaceId = AdConstants.isNotRewardedVideoAd(placeId) ? AdConstants.VIEW_ID_WATERFALL : mPlaceId;
        // The scheduler's thread ends once it is idle; the next task starts a new one.
        mScheduler.allowCoreThreadTimeOut(true);
    }

    public void setTimeOut(long timeOut) {
        mTimeOut = timeOut;
    }

    public void load() {
        // Zero delay: InitRunnable runs as soon as the scheduler thread is free.
        mScheduler.schedule(new InitRunnable(this, mPlaceId), 0, TimeUnit.SECONDS);
    }

    /**
     * Bidding, and through its callbacks the floor load, starts only when the config held a
     * bidding key; the timeout is posted after the request so a bidder that never answers still
     * leads to a floor load.
     */
    private void loadAdByMode(AdPlacementProto.AdPlacement placement) {
        mAdPlacement = placement;
        if (mMyConfigManager.mBiddingKeys != null && mMyConfigManager.mBiddingKeys.size() > 0) {
            loadBidding();
            mHandler.postDelayed(mTimeoutRunnableForBiddingComparePrice, mTimeoutForBiddingComparePrice);
        }
    }


    private void removeTimeoutRunnable() {
        mHandler.removeCallbacks(mTimeoutRunnableForBiddingComparePrice);
    }

    private void loadBidding() {
        mIsBidCallBacked = false;
        // Each call builds a new bidding loader, so notifyBidWin and competeWithMixedType act on
        // the latest round.
        mHeaderBiddingLoader = new HeaderBiddingLoader(mContext, mScheduler, true, mPlaceId, mMyConfigManager.mBiddingKeys);
        mHeaderBiddingLoader.setListener(new BiddingLoaderListener() {


            @Override
            public void onAdLoadSuccess() {

            }

            @Override
            public void onAdLoadFail() {

            }

            @Override
            public void onBidSuccess() {
                // The floor keys load with a comparison listener; the bid outcome stays open until
                // a floor key outprices it or competeWithMixedType settles it.
                mIsBidCallBacked = true;
                removeTimeoutRunnable();
                loadFloorKey(true);
            }

            @Override
            public void onBidFail() {
                // A failed bid is reported as lost at once, and the floor keys load without any
                // comparison listener.
                mIsBidCallBacked = true;
                removeTimeoutRunnable();
                notifyBidWin(false);
                loadFloorKey(false);
            }

            @Override
            public void onAdClick() {
                if (mMtAdListener != null) {
                    mMtAdListener.onAdClick(null);
                }
            }

            @Override
            public void onRVideoRewarded() {

            }

            @Override
            public void onRVideoClosed() {

            }
        });

        mHeaderBiddingLoader.bidRequest();
    }

    private void loadFloorKey(boolean isCompareWithBid) {
        // bottomFloorNum is used as given, so zero picks no floor below the price.
        int topFloorNum = mAdPlacement.getTopFloorNum();
        int bottomFloorNum = mAdPlacement.getBottomFloorNum();
        if (topFloorNum <= 0) {
            topFloorNum = 2;//默认向上取两层
        }
        final List<AdKeyProto.AdKey> keyList;


        double bidPrice = BidPriceHelper.getPrice(mRealPlaceId);//上一次竞价赢的价格
        // A negative stored price is treated as no price.
        if (bidPrice < 0) {
            bidPrice = 0;
        }

        if (mMyConfigManager == null || mMyConfigManager.mFloorKeys == null || mMyConfigManager.mFloorKeys.size() == 0) {
            return;
        }
        AdCacheBean cacheBean = AdCacheManager.getInstance().getAdCache(mRealPlaceId);
        double price = cacheBean != null ? cacheBean.mEcpm : 0;
        bidPrice = Math.max(bidPrice, price);// 比较上次竞价赢的价格与缓存的价格，取较高者

        // Example: a last bid of 0.8 and a cached ad at ecpm 1.5 centre the pick on 1.5, so the
        // top floors are keys priced above the ad already held.
        keyList = getAdKeyList(mMyConfigManager.mFloorKeys,
                bidPrice, topFloorNum, bottomFloorNum);

        if (keyList == null || keyList.size() == 0) {
            if (isCompareWithBid) {//底层已经没有广告可以加载，直接与竞价结果比较
                // The floor side counts as answered, or competeWithMixedType would wait for it.
                mIsMtCallBacked = true;
                competeWithMixedType();
            }
            return;
        }

        MtAdWhirlLoader mtWhirlLoader = new MtAdWhirlLoader(mContext, mPlaceId);
        mtWhirlLoader.setAdKeys(keyList);
        mtWhirlLoader.setAdType(mAdType);
        mtWhirlLoader.setLoadMode(AdConstants.MODE_PARALLEL_INSLD);
        if (isCompareWithBid) {//需要与竞价广告比较的才加监听
            mtWhirlLoader.setAdListener(new MtVideoLoadListener() {
                @Override
                public void onPrepare(BaseLoader loader) {

                }

                @Override
                public void onSuccess(BaseLoader adLoader) {

                }

                @Override
                public void onSingleAdLoaded(BaseLoader loader) {
                    // A floor key that loads above the bid price settles the round early: the
                    // bidder is told it lost before the floor load finishes. Example: bid 1.2,
                    // floor key at 1.5 loads, notifyLoss; competeWithMixedType checks isNotified
                    // before it sends anything.
                    if (loader != null && loader.mAdKey != null && mHeaderBiddingLoader != null) {
                        if (loader.mAdKey.getEcpm() > mHeaderBiddingLoader.getPrice()) {//出价高于竞价的价格，竞价失败
                            notifyBidWin(false);
                        }
                    }
                }

                @Override
                public void onSingleFail(BaseLoader loader, int reason, JSONObject ex) {

                }

                @Override
                public void onMtSuccess(Ad ad) {//混合类型加载成功回调
                    // Success and all-fail both mark the floor side answered; the comparison reads
                    // the cache, so after an all-fail the bid can still win on its own price.
                    mIsMtCallBacked = true;
                    if (isCompareWithBid) {
                        competeWithMixedType();
                    }
                }

                @Override
                public void onAllFail(int reason) {
                    mIsMtCallBacked = true;
                    if (isCompareWithBid) {
                        competeWithMixedType();
                    }
                }

                @Override
                public void onAdClick(BaseLoader loader) {
                    if (mMtAdListener != null) {
                        mMtAdListener.onAdClick(loader);
                    }
                }

                @Override
                public void onKeyLoading(int place, String network, String key) {

                }

                @Override
                public void onLoad() {

                }


                @Override
                public void onRVideoRewarded() {

                }

                @Override
                public void onRVideoClosed() {

                }
            });
        }
        mtWhirlLoader.load();
    }

    /**
     * Picks up to topFloorNum distinct ecpm values above bidPrice and up to bottomFloorNum below
     * it, then returns every key whose ecpm is one of them, plus any force-load keys not already
     * present. Example: sorted ecpms [1,2,3,5,8], bid 4, top 2, bottom 1: binarySearch gives -4,
     * insertIndex 3, top [5,8], bottom [3], so keys at 5, 8 and 3 are returned.
     */
    private List<AdKeyProto.AdKey> getAdKeyList(List<AdKeyProto.AdKey> adKeyList, double bidPrice, int topFloorNum, int bottomFloorNum) {
        // Keys are matched by ecpm value, so every key sharing a picked ecpm is returned, in input
        // order.
        List<AdKeyProto.AdKey> list = new ArrayList<AdKeyProto.AdKey>();

        List<Float> ecpmList = new ArrayList<Float>();
        for (AdKeyProto.AdKey adKey : adKeyList) {
            ecpmList.add(adKey.getEcpm());
        }

        // Ascending order with duplicates kept, which binarySearch requires.
        Collections.sort(ecpmList, new Comparator<Float>() {
            public int compare(Float arg0, Float arg1) {
                if (arg0 < arg1) {
                    return -1;
                }
                if (arg0 > arg1) {
                    return 1;
                }
                return 0;
            }
        });

        // With equal ecpms binarySearch may land on any of them, so copies of the bid value can
        // also fall into the top or bottom slice.
        int index = Collections.binarySearch(ecpmList, (float) bidPrice);

        List<Float> pickedEcpms = new ArrayList<Float>();
        // The matched value itself is skipped: with [1,2,3,5,8], bid 3, top 2 and bottom 1, index
        // is 2, top is [5,8] and bottom is [2].
        if (index >= 0) {//竞价所得的值 刚好在批量中找到相同的ecpm
            List<Float> topFloorList = ecpmList.subList(index + 1, Math.min(topFloorNum + index + 1, ecpmList.size()));
            if (null != topFloorList && topFloorList.size() > 0) {
                pickedEcpms.addAll(topFloorList);
            }

            List<Float> bottomFloorList = ecpmList.subList(Math.max(0, index - bottomFloorNum), index);
            if (null != bottomFloorList && bottomFloorList.size() > 0) {
                pickedEcpms.addAll(bottomFloorList);
            }
        } else {
            int insertIndex = -index - 1;//竞价所得的值在混合类型的ecmp中最适合的插入位，负数取反然后再减一，就得到合适的位置
            // When the bid is above every ecpm, insertIndex equals the size and no top slice is
            // taken; the bottom slice then holds the highest values.
            if (insertIndex < ecpmList.size()) {
                List<Float> topFloorList = ecpmList.subList(Math.min(ecpmList.size() - 1, insertIndex), Math.min(topFloorNum + insertIndex, ecpmList.size()));
                if (null != topFloorList && topFloorList.size() > 0) {
                    pickedEcpms.addAll(topFloorList);
                }
            }
            List<Float> bottomFloorList = ecpmList.subList(Math.max(0, insertIndex - bottomFloorNum), Math.min(ecpmList.size(), insertIndex));
            if (null != bottomFloorList && bottomFloorList.size() > 0) {
                pickedEcpms.addAll(bottomFloorList);
            }
        }

        for (int i = 0; i < adKeyList.size(); i++) {
            AdKeyProto.AdKey key = adKeyList.get(i);
            if (pickedEcpms.contains(key.getEcpm())) {
                list.add(key);
            }
        }

        // Force-load keys are appended whatever their ecpm; contains uses the messages' equals, so
        // a key already picked is not added twice.
        if (mMyConfigManager != null && mMyConfigManager.mForceLoadFloorKeys != null && mMyConfigManager.mForceLoadFloorKeys.size() > 0) {
            for (AdKeyProto.AdKey adKey : mMyConfigManager.mForceLoadFloorKeys) {
                if (!list.contains(adKey)) {
                    list.add(adKey);
                }
            }
        }
        return list;
    }

    /**
     * 只通知竞价过程中，竟胜的广告源
     * 与混合类型中，竟胜并加载成功的回调是两码事
     */
    private void notifyBidWin(boolean isWin) {
        // With no bidding loader, neither outcome is reported.
        if (mHeaderBiddingLoader != null) {
            if (isWin) {
                mHeaderBiddingLoader.notifyWin();
            } else {
                mHeaderBiddingLoader.notifyLoss();
            }
        }
    }

    private Runnable mTimeoutRunnableForBiddingComparePrice = new Runnable() {

        @Override
        public void run() {
            // Acts only if no bid callback came first; the floor pool then loads with no
            // comparison listener.
            if (!mIsBidCallBacked) {
                mIsBidCallBacked = true;
                notifyBidWin(false);
                loadFloorKey(false);//获取缓存的ecpm比较并加载广告
            }
        }
    };


    /**
     * Synchronized so two callers cannot both notify; it acts only once both flags are set and
     * while the bidder has not yet been told.
     */
    private synchronized void competeWithMixedType() {

        if (mHeaderBiddingLoader == null) {
            return;
        }

        if (mIsMtCallBacked && mIsBidCallBacked && !mHeaderBiddingLoader.isNotified()) {
            double bidPrice = BidPriceHelper.getPrice(mRealPlaceId);//获取本轮竞价赢得的最高价

            AdCacheBean cacheBean = AdCacheManager.getInstance().getAdCache(mRealPlaceId);
            // Example: a bid of 1.2 against a cached ad at 1.0 wins, and a tie also wins; with no
            // cached ad the bid wins only if its price is above zero, otherwise nothing is sent.
            if (cacheBean == null) {//混合也没找到广告
                if (bidPrice > 0) {//竞价宣告成功
                    mHeaderBiddingLoader.notifyWin();
                }
            } else {
                boolean win = bidPrice >= cacheBean.mEcpm;//竞价价格不低于混合拿到的广告价格则竞价竟胜，否则混合胜利
                if (win) {
                    mHeaderBiddingLoader.notifyWin();//竞价宣告成功
                } else {
                    mHeaderBiddingLoader.notifyLoss();
                }
            }
        }
    }

    /**
     * The bidding ad is shown when its cached price is positive and not below the cached floor
     * ecpm: bid 1.0 against floor 0.9 shows the bid ad, and a bid price of 0 always takes the
     * floor path. A failed bid show returns false without trying the floor ad.
     */
    public boolean show(int adMode) {
        double price = HeaderBiddingLoader.getCacheAdPrice(mRealPlaceId);
        if (price > 0) {
            AdCacheBean cacheBean = AdCacheManager.getInstance().getAdCache(mRealPlaceId);
            double mtWinPrice = cacheBean != null ? cacheBean.mEcpm : 0;
            if (price >= mtWinPrice) {
                boolean result = HeaderBiddingLoader.showAd(mRealPlaceId);
                if (result && mRealPlaceId == AdConstants.VIEW_ID_WATERFALL) {
                    mAdPosId = adMode;
                }
                return result;
            }
        }

        // Built only to show the ad cached under mRealPlaceId.
        MtAdWhirlLoader mtWhirlLoader = new MtAdWhirlLoader(mContext, mRealPlaceId);
        boolean result = mtWhirlLoader.show(null);
        // On this path the position is recorded whatever show returned.
        if (mRealPlaceId == AdConstants.VIEW_ID_WATERFALL) {
            mAdPosId = adMode;
        }
        return result;
    }


    public void setAdListener(MtAdListener listener) {
        this.mMtAdListener = listener;
    }

    public MtAdListener getAdListener() {
        return mMtAdListener;
    }


    /**
     * Static, holding an explicit loader reference; it runs on mScheduler.
     */
    private static class InitRunnable implements Runnable {
        private int mPlaceId;// 广告位ID
        private MyAdLoader mMyAdLoader;

        public InitRunnable(MyAdLoader loader, int placeId) {
            mPlaceId = placeId;
            mMyAdLoader = loader;
        }

        @Override
        public void run() {

            if (mMyAdLoader != null) {

                // Created on the scheduler thread before the fetch; loadAdByMode reads its pools
                // only after onSuccess, by which time separateKeys has filled them.
                mMyAdLoader.mMyConfigManager =
                        new MyConfigManager(mMyAdLoader.mContext,mMyAdLoader.mRealPlaceId);

                mMyAdLoader.mMyConfigManager.fetchConfig(mMyAdLoader.mHandler, new AdConfigUtils.FetchConfigListener() {

                    @Override
                    public void onSuccess(AdPlacementProto.AdPlacement adPlacement) {
                        // The ad type is stored first because loadFloorKey passes it to each floor
                        // loader.
                        mMyAdLoader.mAdType = adPlacement.getAdType();
                        mMyAdLoader.loadAdByMode(adPlacement);
                    }

                    @Override
                    public void onError() {
                        // The failure is reported as onAllFail(0), and only when a listener is
                        // set.
                        if (mMyAdLoader.mMtAdListener != null) {
                            mMyAdLoader.mMtAdListener.onAllFail(0);
                            if (mMyAdLoader.mTimer != null) {
                                mMyAdLoader.mTimer.cancel();
                            }
                        }
                    }
                });
            }
        }
    }
}
