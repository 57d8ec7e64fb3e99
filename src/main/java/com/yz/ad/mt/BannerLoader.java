/*
 * Shows a banner in a container by running an MtAdWhirlLoader for the banner view id, then
 * displaying the result through a second loader instance. showBanner starts the first load. After
 * that, EventBus events delivered on the main thread either reload with new eCPM bounds or show a
 * cached banner again after five seconds. registerBanner must be called for those events to
 * arrive, and pauseBanner makes incoming events be dropped rather than queued.
 */
package com.yz.ad.mt;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.yz.ad.eventbus.EventLoadBanner;
import com.yz.ad.eventbus.EventReplaceBannerWithCache;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mt.listener.MtAdListener;
import com.yz.ad.mt.listener.MtBannerListener;
import com.yz.ad.mt.loader.BaseLoader;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BannerLoader {
    /**
     * Static, so the view map and the last banner view are shared by every loader in the process.
     */
    public static ConcurrentHashMap<String, AdView> mAdViewMap = new ConcurrentHashMap<>();
    public static View mLastBannerView;
    private boolean isShowStatus = false;
    private Handler mHandler;
    private boolean mPause;
    public ViewGroup mBannerContainer;
    private MtBannerListener mMtBannerListener;
    private Activity mContext;

    public BannerLoader(Activity context, ViewGroup bannerContainer, Handler handler) {
        mBannerContainer = bannerContainer;
        mHandler = handler;
        mContext = context;
    }

    public void setBannerListener(MtBannerListener listener) {
        mMtBannerListener = listener;
    }

    public void registerBanner() {
        EventBus.getDefault().register(this);
    }


    public void unregisterBanner() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Makes a hidden container visible, tells the listener a load is starting, and loads with both
     * eCPM bounds at 0.
     */
    public void showBanner() {
        if(mBannerContainer == null) {
            return;
        }
        if(mBannerContainer.getVisibility() == View.GONE) {
            mBannerContainer.setVisibility(View.VISIBLE);
        }

        if(mMtBannerListener != null) {
            mMtBannerListener.onBannerLoadPrepared();
        }

        loadBanner(0, 0);

        isShowStatus = true;
    }

    public void hideBanner() {
        if(mBannerContainer == null) {
            return;
        }
        mBannerContainer.setVisibility(View.GONE);
        isShowStatus = false;

    }

    public void pauseBanner() {
        mPause = true;
    }

    public void resumeBanner() {
        mPause = false;
    }

    /**
     * endEcpm and skipEcpm go straight to the whirl loader. showBanner passes 0 and 0; later loads
     * take both values from EventLoadBanner.
     */
    private void loadBanner(float endEcpm, float skipEcpm) {
        final MtAdWhirlLoader adWhirlLoader = new MtAdWhirlLoader(mContext,
                AdConstants.VIEW_ID_BANNER);
        adWhirlLoader.setLoadMode(AdConstants.MODE_WHIRL);
        adWhirlLoader.setWhirlEndEcpm(endEcpm);
        adWhirlLoader.setWhirlSkipEcpm(skipEcpm);
        adWhirlLoader.setAdListener(new MtAdListener() {
            @Override
            public void onSuccess(BaseLoader loader) {
                // Displays only while mLastBannerView is null. A fresh loader for the same view id
                // puts the banner into the container.
                if (mLastBannerView == null) {
                    if (mBannerContainer != null) {
                        new MtAdWhirlLoader(mContext, AdConstants.VIEW_ID_BANNER)
                                .show(mBannerContainer);

                        if (mMtBannerListener != null) {
                            mMtBannerListener.onBannerImpressed();
                        }
                    }
                }
            }

            @Override
            public void onLoad() {

            }

            @Override
            public void onPrepare(BaseLoader loader) {

            }

            @Override
            public void onMtSuccess(Ad ad) {

            }

            @Override
            public void onSingleFail(BaseLoader loader, int errorCode, JSONObject errorObj) {

            }

            @Override
            public void onSingleAdLoaded(BaseLoader baseLoader) {

            }


            @Override
            public void onKeyLoading(int place, String network, String key) {

            }

            @Override
            public void onAllFail(int code) {
                // Reports the banner as hidden only if the container is empty, so a banner already
                // on screen stays after a failed reload.
                if (mBannerContainer.getChildCount() == 0) {
                    if (mMtBannerListener != null) {
                        mMtBannerListener.onHideBanner();
                    }
                }
            }

            @Override
            public void onAdClick(BaseLoader loader) {

            }
        });
        adWhirlLoader.load();
    }


    /**
     * EventBus calls this on the main thread because of the method name, once registerBanner has
     * run. The pause flag is checked only when the event arrives, so a display already scheduled
     * still runs 5,000 ms later even if the banner is paused in between.
     */
    public void onEventMainThread(EventReplaceBannerWithCache event) {
        if (mPause) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer != null) {
                    new MtAdWhirlLoader(mContext, AdConstants.VIEW_ID_BANNER)
                            .show(mBannerContainer);

                    if (mMtBannerListener != null) {
                        mMtBannerListener.onBannerImpressed();
                    }

                }

            }
        }, 5 * 1000);

    }

    /**
     * Ignored while paused; otherwise reloads with the event's minimum and skip eCPM.
     */
    public void onEventMainThread(EventLoadBanner event) {
        if (mPause) {
            return;
        }

        loadBanner(event.mMinEcpm, event.mSkipEcpm);
    }

    /**
     * Compares by identity with the shared last banner view.
     */
    public static boolean isAdViewInAutoRefresh(AdView adView) {
        return adView == mLastBannerView ? true: false;
    }


}
