/*
 * Loads and shows ads for one placement id, using one of three paths chosen by the placement's
 * mode: one key at a time, all keys in parallel, or a single Facebook bidding request. load()
 * marks the loader busy and submits InitRunnable to the scheduler, which either goes straight to
 * preset keys or fetches the placement config through MtManager and passes it to loadAdByMode.
 * Each path posts its work to mHandler, and results come back through publishSuccess and
 * publishFail; ViewAdRunnable calls one of them according to its result type. In the parallel
 * modes, callbacks are counted against the number of keys requested, and a timer limits the wait;
 * the final result is read from AdCacheManager. show() takes the cached ad, displays it and drops
 * it from the cache unless keep-cache is set.
 */
package com.yz.ad.mt;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.yz.ad.eventbus.EventAdLoaded;
import com.yz.ad.hbd.FacebookBidding;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.bean.AdCacheBean;
import com.yz.ad.mt.bean.AmRdVideoAd;
import com.yz.ad.mt.bean.MtNativeAd;
import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mt.listener.MtAdCacheListener;
import com.yz.ad.mt.listener.MtAdListener;
import com.yz.ad.mt.loader.BaseLoader;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MtAdWhirlLoader {

    public static final int ERROR_CODE_AD_CONFIG_FAIL = -100;
    /**
     * Handler() binds to the looper of the constructing thread, so the loader must be built on a
     * thread with a looper. Listener calls and the handling of keys run on that thread.
     */
    public final Handler mHandler = new Handler();
    /**
     * Has a single thread, used only to run InitRunnable. destroy() shuts it down and load()
     * replaces it.
     */
    public ScheduledThreadPoolExecutor mScheduler = new ScheduledThreadPoolExecutor(1);
    public String mTestDevice;
    public MtManager mMtManager;
    /**
     * Holds the key the rotation requests next. rotateAdWhirl and adWhirlRollover set it, and
     * handleAd reads it.
     */
    public AdKeyProto.AdKey mNextRation;
    /**
     * Is passed to onAllFail by publishAllFail. It is not changed anywhere in this class, so it
     * stays 1.
     */
    public int mCurrentWhirlTime = 1;
    /**
     * Counts the keys tried in the current rotation. It is reset to 0 on a rotation success and
     * when rotation ends.
     */
    public int mCurrentLevel = 0;
    /**
     * Is overwritten from the fetched placement in loadAdByMode and re-read from stored config in
     * show(). setLoadMode matters mainly for the preset-key check in InitRunnable.
     */
    public int mLoadMode = AdConstants.MODE_WHIRL;
    /**
     * These Facebook settings are only read through getters here. The interval is 600000 ms, which
     * is ten minutes.
     */
    public int mFBCacheFlag = 0;
    public boolean mIsAdFillInstResponse = false;
    public boolean mIsRequestLimitEnable = false;
    public long mNoAdsInterval = 600000L;
    public int mAdFailNum = 10;
    /**
     * Set by destroy() and cleared by load(). Every scheduling step checks it first, so no new
     * request starts after destroy.
     */
    public boolean mIsDestroy;
    public Activity mContext;
    public boolean mIsAutoRefresh = false;
    public AdKeyProto.AdKey activeRation;
    /**
     * Caps the parallel path at the first 20 keys in list order, before they are sorted.
     */
    public static final int MAX_MT = 20;
    /**
     * The loader for the current rotation key. It is the only loader that destroy() tears down.
     */
    private BaseLoader mCurrentLoader;
    private MtAdListener mMtAdListener;
    private MtAdCacheListener mMtAdCacheListener;
    protected int mPlaceId;
    /**
     * 是否正在loading中
     */
    private boolean mIsLoading;
    /**
     * 超时回调计时器
     */
    private Timer mTimer;
    /**
     * 是否已经回调
     */
    private boolean mIsCallBacked = false;
    /**
     * mMediationNeedCallBack is the number of keys requested in parallel. mMediationCallBackNum
     * counts the successes and failures received so far. load() and destroy() reset both.
     */
    private int mMediationNeedCallBack;
    private int mMediationCallBackNum;
    /**
     * Given in seconds; adWhirlRollover multiplies it by 1000. For example, 3 delays the next key
     * by 3000 ms.
     */
    private int mRolloverDelay = 0;
    /**
     * Only stored and returned here; rolloverEnd uses a fixed 200 ms instead.
     */
    private int mRolloverEndDelay = 0;
    private long mTimeOut = 30000;//milliseconds
    /**
     * When false, show() removes the ad it displayed from the cache, so the next show() needs a
     * new load.
     */
    private boolean mIsKeepCache = false;
    /**
     * When true, the parallel path leaves out keys whose effective type is native.
     */
    private boolean mIsIgnoreNative = false;
    protected boolean mIsFilterInstalledApps = true;//默认过滤已安装的应用
    /**
     * A rotation key whose ecpm is at or below mWhirlEndEcpm ends the rotation. A key whose ecpm
     * exactly equals a positive mWhirlSkipEcpm is passed over.
     */
    protected float mWhirlEndEcpm;
    protected float mWhirlSkipEcpm;

    /**
     * Null until a config fetch succeeds. handleAd, and getAdType when nothing is cached,
     * dereference it.
     */
    protected AdPlacementProto.AdPlacement mAdPlacement;

    /**
     * Keys preset by setAdKeys. When not empty, they replace the manager's key list in the
     * parallel path.
     */
    private List<AdKeyProto.AdKey> mAdKeys = null;
    private BaseLoader mPreviousLoader;
    /**
     * These are kept so that destroy() can remove pending ad and mediation tasks from mHandler.
     */
    private HandleMediationRunnable mHandleMediationRunnable;
    private HandleBiddingRunnable mHandleBiddingRunnable;
    private HandleAdRunnable mHandleAdRunnable;
    /**
     * The fallback ad type for keys with no type when no placement has been fetched.
     */
    private int mAdType;

    /**
     * 设置活动页面
     *
     * @param context
     */
    public MtAdWhirlLoader(Activity context, int placeId) {
        // The activity is later used to build MtManager and FacebookBidding and to read the
        // placement mode in show().
        mContext = context;
        mPlaceId = placeId;
    }

    /**
     * 超时时间设置
     */

    public void setTimeOut(long timeOut) {
        mTimeOut = timeOut;
    }

    /**
     * MT 加载广告
     */
    public void load() {
        // Only one load runs at a time. mIsLoading is cleared by the success, all-fail, cache-hit,
        // config-error and timeout paths.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        mIsDestroy = false;
        // Clearing these lets onMtSuccessCallBack and the timer deliver a result again. It also
        // stops callbacks of an earlier load from counting toward this one.
        mIsCallBacked = false;
        mMediationCallBackNum = 0;
        mMediationNeedCallBack = 0;
        // The config fetch runs on the single scheduler thread. All listener calls are posted to
        // mHandler. A scheduler that destroy shut down is replaced; its thread ends once idle.
        if (mScheduler.isShutdown()) {
            mScheduler = new ScheduledThreadPoolExecutor(1);
        }
        mScheduler.allowCoreThreadTimeOut(true);
        mScheduler.schedule(new InitRunnable(this, mPlaceId), 0, TimeUnit.SECONDS);

        // onLoad is posted, so it runs on the handler thread after load() returns, in no fixed
        // order relative to the config fetch.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMtAdListener != null) {
                    mMtAdListener.onLoad();
                }
            }
        });
    }

    public void setWhirlEndEcpm(float end) {
        mWhirlEndEcpm = end;
    }

    public void setWhirlSkipEcpm(float skip) {
        mWhirlSkipEcpm = skip;
    }

    /**
     * 设置测试设备
     */
    public void setTestDevice(String testDevice) {
        mTestDevice = testDevice;
    }

    /**
     * Runs after a successful config fetch. It reads the placement's key list from MtManager and
     * picks a path from the mode.
     */
    private void loadAdByMode(AdPlacementProto.AdPlacement placement) {
        mAdPlacement = placement;
        final List<AdKeyProto.AdKey> adKeys = mMtManager.getAdKeyList();
        // No keys ends the load as failed, before mode or flags are read.
        if (adKeys == null || adKeys.size() == 0) {
            publishAllFail();
            return;
        }
        mLoadMode = mAdPlacement.getMode();// 模式
        mFBCacheFlag = mAdPlacement.getFbCacheFlag();// Facebook Cache 开关
        AdPlacementProto.Extras extras = mAdPlacement.getExtras();// 额外
        // Only the install-response flag is taken from the extras; it makes each parallel success
        // be reported singly.
        if (extras != null) {
            mIsAdFillInstResponse = extras.getIsAdFillInstResponse();
        }
        switch (mLoadMode) {
            case AdConstants.MODE_WHIRL:
                rotateAdWhirl();
                break;
            case AdConstants.MODE_PARALLEL:
                loadAdMediation(false);
                break;
            case AdConstants.MODE_PARALLEL_NC:
            case AdConstants.MODE_PARALLEL_HP:
                loadAdMediationIgnoreCache();
                break;
            case AdConstants.MODE_HEADER_BIDDING:
                loadBidding();
                break;
            // An unknown mode is treated like MODE_PARALLEL, including the cache check.
            default:
                loadAdMediation(false);
                break;
        }
    }

    /**
     * 获取Facebook AudienceNetwork 广告缓存开关状态
     */
    public int getFBCacheFlag() {
        return mFBCacheFlag;
    }

    /**
     * Facebook AudienceNetwork 广告是否启用请求限制功能
     */
    public boolean isFBRequestLimitEnable() {
        return mIsRequestLimitEnable;
    }

    /**
     * Facebook AudienceNetwork 广告请求限制功能广告填充间隔（毫秒）
     */
    public long getFBAdsRequestInterval() {
        return mNoAdsInterval;
    }

    /**
     * Facebook AudienceNetwork 广告请求限制功能失败次数
     */
    public int getFBAdFailNum() {
        return mAdFailNum;
    }

    /**
     * 按聚合模式拉取广告
     */
    private void loadAdMediation(boolean ignoreCache) {
        if (mIsDestroy || mMtManager == null) {
            return;
        }
        // 非强制加载的，如果有缓存就先取缓存，没有缓存取管理器里面请求
        if (!ignoreCache) {
            // Without ignoreCache, a cached ad already held for this placement is reported right
            // away and no key is requested.
            final AdCacheBean adCache = AdCacheManager.getInstance().getHighKeyAdCache(mPlaceId);
            if (adCache != null) {
                // Posting keeps the callback on the handler thread; mIsLoading is cleared there,
                // not before.
                mHandler.post(new Runnable() {//防止回调错误
                    @Override
                    public void run() {
                        mIsLoading = false;
                        if (mMtAdListener != null) {
                            mMtAdListener.onMtSuccess(adCache.mAd);
                        }
                    }
                });
                return;
            }
        }
        mHandleMediationRunnable = new HandleMediationRunnable(this);
        mHandler.post(mHandleMediationRunnable);
    }

    /**
     * Used by InitRunnable for preset keys. Unlike the other mediation starters, it does not
     * require mMtManager, because the preset keys do not come from it.
     */
    private void loadMediation() {
        if (mIsDestroy) {
            return;
        }
        mHandleMediationRunnable = new HandleMediationRunnable(this);
        mHandler.post(mHandleMediationRunnable);
    }

    private void loadAdMediationIgnoreCache() {
        if (mIsDestroy || mMtManager == null) {
            return;
        }
        mHandleMediationRunnable = new HandleMediationRunnable(this);
        mHandler.post(mHandleMediationRunnable);
    }

    /**
     * 同时请求所有的key，超时后回调结果
     */
    private void handleMediationAllAd(List<AdKeyProto.AdKey> adKeys) {
        // A null list ends the load at once. An empty list requests nothing and counts nothing, so
        // the result comes only from the timer: after mTimeOut it reports a cached ad or all-fail.
        if (adKeys == null) {
            publishAllFail();
            return;
        }

        try {
            List<AdKeyProto.AdKey> list = new ArrayList<AdKeyProto.AdKey>();
            for (int i = 0; i < adKeys.size(); i++) {
                // The index check stops at i = 20, so keys 0 to 19 are looked at.
                if (i > MAX_MT - 1) { // 只需要处理前20条数据
                    break;
                }
                AdKeyProto.AdKey ad = adKeys.get(i);
                // Keys whose request flow is 1 are never requested in parallel and are not
                // counted.
                if (ad != null && ad.getRequestFlow() != 1) {
                    // Keys preset through setAdKeys (mode 1000) come with no placement, so the type given
                    // through setAdType stands in for it.
                    int adType = (ad.getAdType() > 0 ? ad.getAdType() : mAdPlacement != null ? mAdPlacement.getAdType() : mAdType);
                    if (!mIsIgnoreNative || adType != AdConstants.AD_TYPE_NATIVE) {
                        // In mode 5 a key with ecpm 0 or less is never requested, so it does not
                        // count toward the expected callbacks.
                        if (mLoadMode == AdConstants.MODE_PARALLEL_HP && 0 >= ad.getEcpm()) { // 激励视频模式跳过 ecpm 为 0 的 key
                            continue;
                        }
                        // The count grows only for keys that will actually be requested, so
                        // onCallBack can tell when every requested key has answered.
                        mMediationNeedCallBack++;
                        list.add(ad);
                    }
                }
            }

            if (!list.isEmpty() && list.size() > 0) {
                //排序
                Collections.sort(list, new Comparator<AdKeyProto.AdKey>() {
                    @Override
                    public int compare(AdKeyProto.AdKey arg0, AdKeyProto.AdKey arg1) {
                        return Float.compare(arg1.getEcpm(), arg0.getEcpm());
                    }
                });

                for (int i = 0; i < list.size(); i++) {
                    final AdKeyProto.AdKey adKey = list.get(i);
                    if (adKey != null && adKey.getRequestFlow() != 1) {
                        int adType = (adKey.getAdType() > 0 ? adKey.getAdType() : mAdPlacement != null ? mAdPlacement.getAdType() : mAdType);
                        // The returned loader is not kept, unlike in rotation mode, so destroy()
                        // cannot tear down parallel loaders.
                        BaseLoader.handle(this, mPlaceId, adType, adKey, mIsFilterInstalledApps);

                        if (mMtAdListener != null) {
                            // onKeyLoading is called synchronously, once for each key requested,
                            // in ecpm order.
                            mMtAdListener.onKeyLoading(mPlaceId, adKey.getNetwork(), adKey.getKey());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // A throw while building or requesting is counted as one failed callback through
            // publishFail. The timeout timer below is still started.
            e.printStackTrace();
            publishFail(null, -1, null);
        }

        // This timer fires after mTimeOut ms (30000 by default) whether or not every key has
        // answered. It is cancelled by onMtSuccessCallBack and publishAllFail, and by its own task
        // when that finds a cached ad. Its task posts to the handler, where the callbacks are
        // counted, and does nothing there once a final result has gone out.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsCallBacked) {
                            return;
                        }
                        final AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(mPlaceId);
                        if (adCache != null) {
                            mHandler.post(new Runnable() {//防止回调错误
                                @Override
                                public void run() {
                                    if (mMtAdListener != null) {
                                        mMtAdListener.onMtSuccess(adCache.mAd);
                                    }
                                }
                            });
                            // A cached ad found at timeout wins even though not every key has
                            // answered.
                            mTimer.cancel();
                        } else {
                            publishAllFail();
                        }

                        // Setting mIsCallBacked makes later key callbacks reaching
                        // onMtSuccessCallBack return without a second result.
                        mIsCallBacked = true;
                        mIsLoading = false;
                    }
                });
            }
        }, mTimeOut);
    }

    //-----------------------------(轮询请求模式)---------------------------

    /**
     * 轮询请求模式
     */
    private void rotateAdWhirl() {
        // Requests one key; the next key is fetched only through adWhirlRollover.
        if (mIsDestroy) {
            return;
        }
        // A null key is not counted. The posted task then returns at handleAd's null check without
        // publishing anything.
        mNextRation = mMtManager.getAdKey();
        // Rotation stops as soon as the next key's ecpm is at or below mWhirlEndEcpm, and ends as
        // adWhirlRollover ends it, with an all-fail result.
        if (mNextRation != null && mNextRation.getEcpm() <= mWhirlEndEcpm) {
            rolloverEnd();
            return;
        }

        // The end check runs first, so the skip value only matters when it is above mWhirlEndEcpm.
        // Example with end 1.0 and skip 2.0: a 2.0 key is skipped, a 3.0 key is loaded and a 0.5
        // key ends the rotation.
        if (mNextRation != null && mNextRation.getEcpm() == mWhirlSkipEcpm && mWhirlSkipEcpm > 0) {
            rotateAdWhirl();
            return;
        }

        if (mNextRation != null) {
            // The level is counted here for the first key; later keys are counted in
            // adWhirlRollover.
            mCurrentLevel++;
        }

        mHandleAdRunnable = new HandleAdRunnable(this);
        mHandler.post(mHandleAdRunnable);
    }

    /**
     * 处理广告
     */
    private void handleAd() {
        if (mIsDestroy) {
            return;
        }
        if (mNextRation == null) {
            return;
        }
        try {
            // The outgoing loader is kept as mPreviousLoader before the new key's loader replaces
            // it.
            mPreviousLoader = mCurrentLoader;
            //轮询模式下
            int adType = (mNextRation.getAdType() > 0 ? mNextRation.getAdType() : mAdPlacement.getAdType());
            mCurrentLoader = BaseLoader.handle(this, mPlaceId, adType, mNextRation, mIsFilterInstalledApps);
        } catch (Throwable e) {
            // A throwing loader is reported as a single failure, and rotation moves to the next
            // key at once.
            publishFail(null, -1, null);
            adWhirlRollover();
        }
    }

    //----------------------------------------------------------------------


    //-----------------------------(广告轮播)---------------------------

    public boolean adWhirlRollover() {
        // Returns true when rotation has ended, or the loader was destroyed, and false when
        // another key has been scheduled.
        if (mIsDestroy) {
            return true;
        }

        mNextRation = mMtManager.getAdKey();

        if (mNextRation != null && mNextRation.getEcpm() == mWhirlSkipEcpm && mWhirlSkipEcpm > 0) {
            adWhirlRollover();
            return false;
        }

        // The next key must be strictly above the end ecpm. Its request waits getRolloverDelay()
        // seconds on the handler.
        if (mNextRation != null && mNextRation.getEcpm() > mWhirlEndEcpm) {

            mCurrentLevel++;

            mHandleAdRunnable = new HandleAdRunnable(this);
            mHandler.postDelayed(mHandleAdRunnable, getRolloverDelay() * 1000);
            return false;
        } else {
            // A null key, or one at or below the end ecpm, finishes the rotation as all-fail.
            rolloverEnd();
            return true;
        }
    }

    /**
     * 广告轮播结束
     */
    public void rolloverEnd() {
        // After 200 ms the level is reset and all-fail is published, which also clears mIsLoading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentLevel = 0;
                publishAllFail();
            }
        }, 200);
    }
    //----------------------------------------------------------------------

    public void setAdKeys(List<AdKeyProto.AdKey> adKeys) {
        // With mode PARALLEL_INSLD set through setLoadMode, a non-empty list makes InitRunnable
        // skip the config fetch.
        mAdKeys = adKeys;
    }

    public void setAdType(int adType) {
        mAdType = adType;
    }

    public void setLoadMode(int loadMode) {
        mLoadMode = loadMode;
    }

    /**
     * 当展示广告后，是否保留广告缓存
     *
     * @param isKeepCache true 当前adView有缓存的ad的话, 第二次show还是有效的
     */
    public void setIsKeepCache(boolean isKeepCache) {
        mIsKeepCache = isKeepCache;
    }


    /**
     * 显示广告
     */
    public boolean show(ViewGroup adView) {
        return show(adView, null, null);
    }

    public boolean show(ViewGroup adView, List<View> clickViews, Ad.OnMtClickListener listener) {
        return show(adView, clickViews, listener, null);
    }

    public boolean show(ViewGroup adView, List<View> clickViews, Ad.OnMtClickListener listener, Ad.OnMtViewShowListener viewShowListener) {
        boolean isShowState = false;
        // The mode is re-read because show() may run before or apart from a load. It decides
        // between the bidding cache and the ad cache.
        mLoadMode = AdConfigUtils.getPlacementMode(mContext, mPlaceId);//重新读取广告位模式
        if (mLoadMode == AdConstants.MODE_HEADER_BIDDING) {
            FacebookBidding facebookBidding = FacebookBidding.getCache(mPlaceId);
            // In bidding mode, only a cached bid that displays counts as shown; otherwise the
            // method falls through to false.
            if (facebookBidding != null && facebookBidding.showAd()) {
                return true;
            }
        } else {
            // The ad is read through getAdCache here, while loadAdMediation's early check uses
            // getHighKeyAdCache.
            AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(mPlaceId);
            if (adCache != null && adCache.mAd != null) {
                // Clickable views are applied only to native ads, and only when at least one view
                // is given.
                if (adCache.mAd instanceof MtNativeAd && clickViews != null && clickViews.size() > 0) {//说明是原生广告，而且注册了可以点击的view
                    ((MtNativeAd) adCache.mAd).setClickableViews(clickViews);
                }
                if (listener != null) {
                    adCache.mAd.setOnMtClickListener(listener);
                }
                if (viewShowListener != null) {
                    adCache.mAd.setOnMtViewShowListener(viewShowListener);
                }
                // The result of the ad's own show() is what the caller gets back. It is false when
                // nothing is cached.
                isShowState = adCache.mAd.show(adView);
                if (!mIsKeepCache) {
                    // A rewarded video shown in mode PARALLEL_HP is removed under the
                    // VIEW_ID_ADMOB id rather than the placement id.
                    if (mLoadMode == AdConstants.MODE_PARALLEL_HP && adCache.mAd instanceof AmRdVideoAd) {
                        AdCacheManager.getInstance().removeAdCache(AdConstants.VIEW_ID_ADMOB, adCache);
                    } else {
                        AdCacheManager.getInstance().removeAdCache(mPlaceId, adCache);
                    }
                }
            }
            return isShowState;
        }
        return false;
    }

    /**
     * 获得广告类型
     */
    public int getAdType() {
        // Prefers the cached ad's type when it is positive. Otherwise it needs a fetched
        // placement.
        AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(mPlaceId);
        if (adCache != null && adCache.mAd != null && adCache.mAdType > 0) {
            return adCache.mAdType;
        } else {
            return mAdPlacement.getAdType();
        }
    }

    public void setAdListener(MtAdListener listener) {
        mMtAdListener = listener;
    }

    public MtAdListener getAdListener() {
        return mMtAdListener;
    }

    public void removeAdListener() {
        mMtAdListener = null;
    }

    public void setAdCacheListener(MtAdCacheListener listener) {
        mMtAdCacheListener = listener;
    }

    public void publishAdClick(BaseLoader baseLoader) {
        // Unlike the other publish methods, this calls the listener directly on the caller's
        // thread.
        if (mMtAdListener != null) {
            mMtAdListener.onAdClick(baseLoader);
        }
    }

    public void publishPrepare(final BaseLoader baseLoader) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMtAdListener != null) {
                    mMtAdListener.onPrepare(baseLoader);
                }
            }
        });
    }

    /**
     * Each result is handled on the handler thread, so the counters are only touched there.
     */
    public void publishSuccess(final BaseLoader baseLoader) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // In rotation mode, the first success ends the load.
                if (mLoadMode == AdConstants.MODE_WHIRL) {
                    mIsLoading = false;
                    mCurrentLevel = 0;
                    if (mMtAdListener != null) {
                        mMtAdListener.onSuccess(baseLoader);
                    }
                } else if (mLoadMode == AdConstants.MODE_PARALLEL_HP) {
                    // In mode PARALLEL_HP, the first success ends the load with whatever is
                    // cached, without waiting for the other keys.
                    onMtSuccessCallBack();
                } else {
                    onCallBack(baseLoader);
                    // In mode PARALLEL_INSLD, or when the placement asks for it, each success is
                    // also reported singly and broadcast on EventBus with its key.
                    if (mLoadMode == AdConstants.MODE_PARALLEL_INSLD || mIsAdFillInstResponse) {
                        if (mMtAdListener != null) {
                            mMtAdListener.onSingleAdLoaded(baseLoader);
                        }

                        if (baseLoader != null && baseLoader.mAdKey != null) {
                            EventBus.getDefault().post(new EventAdLoaded(mPlaceId, baseLoader.mAdKey.getKey()));
                        }
                    }
                }
            }
        });
    }

    public void publishFail(final BaseLoader baseLoader, final int resultCode, final JSONObject errorExtra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // In rotation mode, a failure is only reported singly. Moving to the next key is
                // left to adWhirlRollover.
                if (mLoadMode == AdConstants.MODE_WHIRL) {
                    if (mMtAdListener != null) {
                        mMtAdListener.onSingleFail(baseLoader, resultCode, errorExtra);
                    }
                } else {
                    onCallBack(baseLoader);
                }
            }
        });
    }

    /**
     * Counts successes and failures alike. For example, with 3 keys requested, the third callback
     * triggers the final result whichever way it went.
     */
    private void onCallBack(BaseLoader baseLoader) {
        mMediationCallBackNum++;
        if (mMediationNeedCallBack > 0 && mMediationCallBackNum == mMediationNeedCallBack) {
            onMtSuccessCallBack();
        }
    }

    private void onMtSuccessCallBack() {
        // mIsLoading is cleared even when a result has already gone out.
        mIsLoading = false;
        if (mIsCallBacked) {
            return;
        }
        if (mMtAdListener != null) {
            // In mode PARALLEL_INSLD, for non-rewarded placements, the result is read from the
            // waterfall cache id instead of the placement id.
            int cacheId = mLoadMode == AdConstants.MODE_PARALLEL_INSLD && AdConstants.isNotRewardedVideoAd(mPlaceId) ? AdConstants.VIEW_ID_WATERFALL : mPlaceId;
            AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(cacheId);
            if (adCache != null) {
                mMtAdListener.onMtSuccess(adCache.mAd);
            } else {
                // onAllFail here gets the number of keys requested; publishAllFail passes
                // mCurrentWhirlTime instead.
                mMtAdListener.onAllFail(mMediationNeedCallBack);
            }
        }
        mIsCallBacked = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void publishAllFail() {
        // The loading flag is cleared at once, while the listener call is posted to the handler.
        mIsLoading = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMtAdListener != null) {
                    mMtAdListener.onAllFail(mCurrentWhirlTime);
                }
            }
        });
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 释放MT
     */

    public void destroy() {
        // Clearing mIsLoading lets a later load() start again on this instance.
        mIsDestroy = true;
        mIsCallBacked = false;
        mIsIgnoreNative = false;
        mIsKeepCache = false;
        mIsLoading = false;

        if (mHandler != null) {
            mHandler.removeCallbacks(mHandleAdRunnable);
            mHandler.removeCallbacks(mHandleMediationRunnable);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }

        mMediationCallBackNum = 0;
        mMediationNeedCallBack = 0;

        // shutdownNow stops the config scheduler that load() submits to; a later load() starts a
        // new one.
        mScheduler.shutdownNow();

        // Removing the listener means callbacks that are still posted find no listener and do
        // nothing.
        removeAdListener();

        // Only the rotation loader is held, so only it is destroyed here.
        if (mCurrentLoader != null) {
            mCurrentLoader.destroy();
        }
    }

    /**
     * 是否正在loading中
     */
    public boolean isLoading() {
        return mIsLoading;
    }

    public void setRolloverDelay(int rolloverDelay) {
        mRolloverDelay = rolloverDelay;
    }

    public int getRolloverDelay() {
        return mRolloverDelay;
    }

    public void setRolloverEndDelay(int rolloverEndDelay) {
        mRolloverEndDelay = rolloverEndDelay;
    }

    public int getRolloverEndDelay() {
        return mRolloverEndDelay;
    }

    public ArrayList<AdCacheBean> getAllCacheAds() {
        return AdCacheManager.getInstance().getAdCacheList(mPlaceId);
    }

    public void setIsIgnoreNative(boolean isIgnoreNative) {
        mIsIgnoreNative = isIgnoreNative;
    }

    /**
     * 是否自动刷新广告
     */
    public void setAutoRefresh(boolean isAutoRefresh) {
        mIsAutoRefresh = isAutoRefresh;
    }

    private void loadBidding() {
        if (mIsDestroy || mMtManager == null) {
            return;
        }
        mHandleBiddingRunnable = new HandleBiddingRunnable(this);
        mHandler.post(mHandleBiddingRunnable);
    }

    /**
     * Uses the manager's key list, not preset keys. It needs a successful config fetch first.
     */
    private void handleBidding() {

        List<AdKeyProto.AdKey> adKeys = mMtManager.getAdKeyList();
        if (adKeys == null || adKeys.size() == 0) {
            publishAllFail();
            return;
        }
        AdKeyProto.AdKey ad = adKeys.get(0);
        // Bidding handles only the first key, and only when its network is "fb" and its key is set.
        // Any other first key ends the load as failed.
        if (ad == null || !AdConstants.AD_NETWORK_FACEBOOK.equals(ad.getNetwork())) {
            publishAllFail();
            return; //处理fb
        }
        // An empty key ends the load as failed.
        if (!TextUtils.isEmpty(ad.getKey())) {
            FacebookBidding facebookBidding = FacebookBidding.getCache(mPlaceId);
            // A valid cached bid is reported with a null ad; show() later displays it through
            // FacebookBidding.
            if (facebookBidding != null && facebookBidding.isCached()) { //说明是有效地缓存 直接回调给开发者显示。
                mHandler.post(new Runnable() {//防止回调错误
                    @Override
                    public void run() {
                        mIsLoading = false;
                        if (mMtAdListener != null) {
                            mMtAdListener.onMtSuccess(null);
                        }
                    }
                });
            } else { // 没有有效的缓存，重新加载
                // The app id is the text before the first underscore, e.g. "ab_cd_1" gives
                // "ab". A key with no underscore is used whole.
                String appId = ad.getKey().split("_")[0];
                facebookBidding = new FacebookBidding(mContext, mPlaceId, appId, ad.getKey());
                // From here, the bidding object reports to the listener itself, not through the
                // publish methods.
                facebookBidding.setMtAdListener(mMtAdListener);
                facebookBidding.load();
            }
        } else {
            publishAllFail();
        }
    }


    /**
     * Returns the first key's value, or an empty string when the manager has no keys.
     */
    private String getFirstKey() {
        List<AdKeyProto.AdKey> adKeys = mMtManager.getAdKeyList();
        if (adKeys == null || adKeys.size() == 0) {
            return "";
        }
        AdKeyProto.AdKey ad = adKeys.get(0);
        return ad.getKey();
    }

    /**
     * 初始化管理类，获取广告配置
     * 在线程池中执行
     */

    private static class InitRunnable implements Runnable {
        private MtAdWhirlLoader mAdWhirlLoader;
        private int mPlaceId;

        public InitRunnable(MtAdWhirlLoader loader, int placeId) {
            this.mPlaceId = placeId;
            this.mAdWhirlLoader = loader;
        }

        @Override
        public void run() {
            // Runs on the scheduler thread.
            if (mAdWhirlLoader == null) {
                return;
            }
            // Preset keys with mode PARALLEL_INSLD skip both MtManager and the config fetch.
            if (mAdWhirlLoader.mAdKeys != null && mAdWhirlLoader.mAdKeys.size() > 0 && mAdWhirlLoader.mLoadMode == AdConstants.MODE_PARALLEL_INSLD) {
                mAdWhirlLoader.loadMediation();
                return;
            }

            // The manager is created on the first load and reused by later loads.
            if (mAdWhirlLoader.mMtManager == null) {
                mAdWhirlLoader.mMtManager = new MtManager(mAdWhirlLoader.mContext, mPlaceId);
            }
            mAdWhirlLoader.mMtManager.fetchConfig(mAdWhirlLoader.mHandler, new AdConfigUtils.FetchConfigListener() {
                @Override
                public void onSuccess(AdPlacementProto.AdPlacement adPlacement) {
                    // Passing the placement to loadAdByMode starts the mode's path.
                    mAdWhirlLoader.loadAdByMode(adPlacement);
                }

                @Override
                public void onError() {
                    // A config error ends the load, and reports onAllFail with 0 when a listener is
                    // set.
                    mAdWhirlLoader.mIsLoading = false;
                    if (mAdWhirlLoader.mMtAdListener != null) {
                        mAdWhirlLoader.mMtAdListener.onAllFail(0);
                        if (mAdWhirlLoader.mTimer != null) {
                            mAdWhirlLoader.mTimer.cancel();
                        }
                    }
                }
            });
        }
    }

    /**
     * 广告加载任务
     */
    private static class HandleAdRunnable implements Runnable {
        /**
         * Posted by rotateAdWhirl, and delayed by adWhirlRollover; destroy() removes the latest
         * one.
         */
        private MtAdWhirlLoader mAdWhirlLoader;

        public HandleAdRunnable(MtAdWhirlLoader loader) {
            this.mAdWhirlLoader = loader;
        }

        @Override
        public void run() {
            if (mAdWhirlLoader != null) {
                mAdWhirlLoader.handleAd();
            }
        }
    }

    /**
     * The latest instance is kept so that destroy() can remove it from the handler.
     */
    private static class HandleMediationRunnable implements Runnable {
        private MtAdWhirlLoader mMtAdWhirlLoader;

        public HandleMediationRunnable(MtAdWhirlLoader loader) {
            this.mMtAdWhirlLoader = loader;
        }

        @Override
        public void run() {
            if (mMtAdWhirlLoader != null) {
                // Preset keys take precedence. Otherwise the list comes from mMtManager, which
                // must already exist.
                if (mMtAdWhirlLoader.mAdKeys != null && mMtAdWhirlLoader.mAdKeys.size() > 0) {
                    mMtAdWhirlLoader.handleMediationAllAd(mMtAdWhirlLoader.mAdKeys);
                } else {
                    mMtAdWhirlLoader.handleMediationAllAd(mMtAdWhirlLoader.mMtManager.getAdKeyList());
                }
            }

        }
    }

    /**
     * Public, so that code outside this class can defer a single result and replay it on the
     * loader later.
     */
    public static class ViewAdRunnable implements Runnable {
        private int mResultType;
        private int mErrorCode;
        private JSONObject mExtra;
        private BaseLoader mBaseLoader; //当前延迟处理的provider
        private MtAdWhirlLoader mAdWhirlLoader;


        public ViewAdRunnable(MtAdWhirlLoader adWhirlLoader, BaseLoader baseLoader, int resultType, int errorCode, JSONObject extra) {
            mAdWhirlLoader = adWhirlLoader;
            mBaseLoader = baseLoader;
            mResultType = resultType;
            mErrorCode = errorCode;
            mExtra = extra;

        }

        @Override
        public void run() {
            if (mAdWhirlLoader == null) {
                return;
            }
            // Result type 1 publishes a success and 2 a failure; any other value does nothing.
            switch (mResultType) {
                case 1: //成功
                    mAdWhirlLoader.publishSuccess(mBaseLoader);
                    break;
                case 2: //失败
                    mAdWhirlLoader.publishFail(mBaseLoader, mErrorCode, mExtra);
                    break;
            }
        }
    }

    /**
     * HBD任务
     */

    private static class HandleBiddingRunnable implements Runnable {
        /**
         * Posted by loadBidding; destroy() does not remove it.
         */
        private MtAdWhirlLoader mMtAdWhirlLoader;

        public HandleBiddingRunnable(MtAdWhirlLoader loader) {
            this.mMtAdWhirlLoader = loader;
        }

        @Override
        public void run() {
            if (mMtAdWhirlLoader != null) {
                mMtAdWhirlLoader.handleBidding();
            }

        }
    }

}
