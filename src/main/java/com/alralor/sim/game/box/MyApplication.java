/*
 * Process-wide Application that keeps a static reference to itself, sets up the base library,
 * starts the sync service and registers with EventBus. Strategy, advertising-id and ad events then
 * reach the Unity scene on the main thread, through UnitySendMessage or UnityAdBridge. Other
 * classes reach it through mInstance for player preferences and for the OkHttp clients built by
 * the static factories, so those factories need onCreate to have set mInstance. Daily-challenge
 * events drive local notifications, and an except window from the strategy holds them back.
 */
package com.alralor.sim.game.box;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.alralor.sim.game.box.adbridge.LevelBridge;
import com.alralor.sim.game.box.adbridge.UnityAdBridge;
import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import com.alralor.sim.game.box.api.base.GlobalHeaderInterceptor;
import com.alralor.sim.game.box.api.base.OkCacheControl;
import com.alralor.sim.game.box.notification.UserNotificationManager;
import com.alralor.sim.game.box.service.SyncService;
import com.alralor.sim.game.box.service.SyncServiceJbS;
import com.alralor.sim.game.box.util.BaseLibConfig;
import com.unity3d.player.UnityPlayer;
import com.yz.ad.eventbus.EventAdClk;
import com.yz.ad.eventbus.EventAdClosed;
import com.yz.ad.eventbus.EventAdLoaded;
import com.yz.ad.eventbus.EventAdRewarded;
import com.yz.ad.eventbus.EventInterstitialAdClosed;
import com.yz.common.eventbus.EventAdvertisingIdObtained;
import com.yz.common.eventbus.EventPkgInst;
import com.yz.common.re.AdvertisingIdTaskHelper;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.TimeUtils;
import com.yz.common.util.Utility;
import com.yz.strategy.config.CommonStrategy;
import com.yz.strategy.eventbus.EventDailyChallenge;
import com.yz.strategy.eventbus.EventGameStg;
import com.yz.strategy.eventbus.EventOnSRefresh;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {
    /**
     * Set in onCreate and null before then; static helpers that read it depend on onCreate having
     * run.
     */
    public static MyApplication mInstance;
    /**
     * Passes every request on unchanged.
     */
    private static final Interceptor LoggingInterceptor = new Interceptor() {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(request);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything in the calls below that reads mInstance sees it.
        mInstance = this;
        Utility.recordInstallTime(getApplicationContext());
        setupBaseLib();
        startSyncService();
        AnalyticsHelper.getInstance(this);
        // Registration makes the onEventMainThread methods below receive posted events on the main
        // thread.
        EventBus.getDefault().register(this);
        UserNotificationManager.Init();
        String advertisingId = AndroidUtils.getAdvertisingId(getApplicationContext());
        // Config is queried now only when an id is already cached and is not the literal string
        // null; otherwise the query waits for an EventAdvertisingIdObtained event.
        if (!TextUtils.isEmpty(advertisingId) && !TextUtils.equals("null", advertisingId)) {
            UnityPlayerActivity.queryConfig(true);
        }
        AdvertisingIdTaskHelper.startCheckAdvertisingIdTask(getApplicationContext(), false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    private void setupBaseLib() {
        BaseLibConfig baseLibConfig = new BaseLibConfig(this);
        baseLibConfig.setup();
    }

    private void startSyncService() {
        // From API 26 on, background service starts are restricted, so SyncServiceJbS is used
        // there; older versions start SyncService directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SyncServiceJbS.start(this);
        } else {
            startService(new Intent(this, SyncService.class));
        }
    }

    /**
     * A notification is shown only outside the except window, with notifications on, and when
     * shouldShowNotification allows it for the strategy's level and hour thresholds; that case
     * calls onDisplay and every other case calls onStop.
     */
    public void onEventMainThread(EventDailyChallenge event) {
        if (event == null || event.strategy == null) {
            return;
        }
        if (!isTimeInExceptPeriod(event.strategy)) {
            UserNotificationManager.Init();
            if (!UserNotificationManager.isNotificationOn()) {
                event.strategy.onStop();
            } else if (UserNotificationManager.shouldShowNotification(this, event.strategy.getLevel(), event.strategy.getHourBelowGameLevel(), event.strategy.getHourAboveGameLevel())) {
                int ntfType = UserNotificationManager.getNtfType();
                UserNotificationManager.showNtfOfType(ntfType);
                AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(ntfType), "show");
                event.strategy.onDisplay();
            } else {
                event.strategy.onStop();
            }
        } else {
            event.strategy.onStop();
        }
    }

    /**
     * The window is [start, end) in hours of the day and never wraps past midnight: start 22 and
     * end 6 gives false at every hour, while start 1 and end 6 gives true for hours 1 through 5.
     */
    private boolean isTimeInExceptPeriod(CommonStrategy commonStrategy) {
        int time = TimeUtils.getHourInDay(System.currentTimeMillis());
        int startTime = commonStrategy.getExceptStartTime();
        int endTime = commonStrategy.getExceptEndTime();
        if (startTime >= endTime || time < startTime || time >= endTime) {
            return false;
        }
        return true;
    }

    public SharedPreferences getPlayerPreferences() {
        // The file name is built the same way each time, so every caller shares one private
        // preferences store.
        return getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    public void onEventMainThread(EventGameStg event) {
        if (event != null) {
            UnityPlayer.UnitySendMessage("GameMaster(Clone)/BridgeChecker", "OnReUpdate", "");
        }
    }

    public void onEventMainThread(EventAdvertisingIdObtained e) {
        if (e != null) {
            UnityPlayerActivity.queryUserTag(true);
            UnityPlayerActivity.queryConfig(true);
        }
    }

    public void onEventMainThread(EventOnSRefresh e) {
        // isF also requests the level config; config is re-queried 5 seconds later in every case,
        // even for a null event.
        if (e != null && e.isF) {
            LevelBridge.reqLevelCf();
        }
        new Handler().postDelayed(new Runnable() {

            public void run() {
                UnityPlayerActivity.queryConfig(true);
            }
        }, 5000);
    }

    public void onEventMainThread(EventAdClk clk) {
        // Clicks are forwarded only for positive view ids other than 2.
        if (clk != null && clk.mViewId > 0 && clk.mViewId != 2) {
            UnityPlayer.UnitySendMessage("PaymentController(Clone)", "OnAdClk", "");
        }
    }

    public void onEventMainThread(final EventInterstitialAdClosed event) {
        if (event != null && event.mPlaceId > 0) {
            // Posted rather than sent inline, so the message goes out after the current event
            // handler returns.
            new Handler().post(new Runnable() {

                public void run() {
                    UnityPlayer.UnitySendMessage("PaymentController(Clone)", "OnInterstitialAdClose", "" + event.mPlaceId);
                }
            });
        }
    }

    /**
     * Client for API calls: OkCacheControl is asked to override the server cache policy to 30
     * minutes and to force the cache when networkMonitor reports offline; it uses 10 s read and 5
     * s connect timeouts and GlobalHeaderInterceptor on every request, and a cache under
     * cacheDir/.cache whose maximum size is given in bytes.
     */
    public static OkHttpClient defaultOkHttpClient() {
        OkCacheControl.NetworkMonitor networkMonitor = new OkCacheControl.NetworkMonitor() {

            @Override
            public boolean isOnline() {
                // Offline means there is no active network or it reports not available.
                NetworkInfo networkInfo = ((ConnectivityManager) MyApplication.mInstance.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isAvailable();
            }
        };
        OkHttpClient.Builder clientBuild = OkCacheControl.on(new OkHttpClient.Builder()).overrideServerCachePolicy(30, TimeUnit.MINUTES).forceCacheWhenOffline(networkMonitor).apply();
        Cache cache = new Cache(new File(mInstance.getCacheDir(), ".cache"), 10485760);
        clientBuild.readTimeout(10000, TimeUnit.MILLISECONDS).connectTimeout(5000, TimeUnit.MILLISECONDS).addInterceptor(new GlobalHeaderInterceptor(mInstance.getApplicationContext()));
        clientBuild.cache(cache);
        return clientBuild.build();
    }

    /**
     * Same setup with 60-second read, write and connect timeouts and no cache-policy override.
     */
    public static OkHttpClient fileOkHttpClient() {
        OkCacheControl.NetworkMonitor networkMonitor = new OkCacheControl.NetworkMonitor() {

            @Override
            public boolean isOnline() {
                NetworkInfo networkInfo = ((ConnectivityManager) MyApplication.mInstance.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isAvailable();
            }
        };
        OkHttpClient.Builder clientBuild = OkCacheControl.on(new OkHttpClient.Builder()).apply();
        Cache cache = new Cache(new File(mInstance.getCacheDir(), ".cache"), 10485760);
        clientBuild.readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).addInterceptor(new GlobalHeaderInterceptor(mInstance.getApplicationContext()));
        return clientBuild.build();
    }

    public void onEventMainThread(final EventAdClosed eventAdClosed) {
        // Each ad event is posted to a main-thread handler and passed to UnityAdBridge with the
        // event's mPlaceId.
        new Handler().post(new Runnable() {

            public void run() {
                UnityAdBridge.onAdClosed(eventAdClosed.mPlaceId);
            }
        });
    }

    public void onEventMainThread(final EventAdLoaded eventAdLoaded) {
        new Handler().post(new Runnable() {

            public void run() {
                UnityAdBridge.onAdLoaded(eventAdLoaded.mPlaceId);
            }
        });
    }

    public void onEventMainThread(final EventAdRewarded eventAdRewarded) {
        new Handler().post(new Runnable() {

            public void run() {
                UnityAdBridge.onAdRewarded(eventAdRewarded.mPlaceId);
            }
        });
    }

    public void onEventMainThread(final EventPkgInst e) {
        // The installed package name goes to UnityAdBridge the same way.
        new Handler().post(new Runnable() {

            public void run() {
                UnityAdBridge.onNewPkgInstalled(e.mPkg);
            }
        });
    }
}
