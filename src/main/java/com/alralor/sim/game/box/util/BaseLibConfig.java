/*
 * Subclass of StrategyBridge that wires the app into the SDK. setup() runs in a fixed order:
 * cache, BaseLib flags and bridge, analytics, install time, strategy factory and registration, ad
 * strategy request, screen-on receiver, and finally the refer request on a new thread.
 * registerStrategies and requestConfigs override StrategyBridge methods, and setup() also calls
 * registerStrategies directly.
 */
package com.alralor.sim.game.box.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alralor.sim.game.box.BuildConfig;
import com.yz.analytics.AnalyticsUtil;
import com.yz.base.BaseConfig;
import com.yz.base.BaseLib;
import com.yz.base.ptoes.StrategyConfigRequester;
import com.yz.common.util.AndroidUtils;
import com.yz.strategy.StrategyAdapter;
import com.yz.strategy.StrategyBridge;
import com.yz.strategy.StrategyFactoryImpl;
import com.yz.strategy.StrategySharedPreferences;
import com.yz.strategy.SysBroadcastListenerImpl;
import com.yz.strategy.config.ConfigRequest;
import com.yz.strategy.rest.CommonConfigListService;
import com.yz.strategy.util.ReUtil;

import java.util.Locale;

import ym.android.cache.DataCacheManagement;

/**
 * Starts the SDK: the cache, the strategies and their configs, the system-broadcast listener
 * that triggers the strategies, and the refer/keyword request.
 */
public class BaseLibConfig extends StrategyBridge {

    /**
     * Application context, so the long-lived receiver and thread started by setup() hold no
     * activity.
     */
    private Context mContext;

    public BaseLibConfig(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setup() {
        // The cache must be set up before any service reads or writes it.
        DataCacheManagement.setup(mContext, String.valueOf(AndroidUtils.getVersionCode(mContext)),
                Locale.getDefault().toString());

        BaseLib baseLib = BaseLib.getInstance(mContext);
        // Ad logging and ad debug mode follow BuildConfig.DEBUG, so both are off in release
        // builds.
        baseLib.setLogAd(BuildConfig.DEBUG);
        baseLib.setAdDebugMode(BuildConfig.DEBUG);
        // Registers this object as the bridge, so the library can reach its overrides of
        // registerStrategies and requestConfigs.
        baseLib.setStrategyBridge(this);
        AnalyticsUtil.getInstance().init(mContext);

        // A strategy's valid time counts from this first start.
        StrategySharedPreferences ssp = StrategySharedPreferences.getInstance(mContext);
        // A value of 0 or less means not stored yet. Once set, the first value is never
        // overwritten.
        if (ssp.getInstallTime() <= 0) {
            ssp.setInstallTime(System.currentTimeMillis());
        }

        // The factory must be set before registerStrategies, which reads getStrategyFactory().
        setStrategyFactory(new StrategyFactoryImpl(mContext, StrategyFactoryImpl.AP_TYPE_GAME));
        registerStrategies(mContext);
        StrategyConfigRequester.requestAdStrategies(mContext, false);

        // The receiver is registered on the application context and never unregistered, so it
        // lives as long as the process.
        registerSysBroadcastListener(new SysBroadcastListenerImpl(mContext));

        // May wait 10 s before its request, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReUtil.requestServerRfIfNecessary(mContext);
            }
        }).start();
    }

    @Override
    public void registerStrategies(Context context) {
        StrategyAdapter.getInstance(context).register(getStrategyFactory().getStrategies());
    }

    /**
     * Network work: call it off the main thread. At start a config list still cached is used;
     * otherwise the list is requested from the server (and cached by the service).
     */
    @Override
    public void requestConfigs(Context context, boolean isInit) {
        // The client config request runs first on every call, both at start and on refresh.
        ConfigRequest.getClientConfig(context);
        CommonConfigListService service = new CommonConfigListService(context);
        // isInit true goes through getData and false through requestData; as noted above, only the
        // first may answer from cache.
        if (isInit) {
            service.getData();
        } else {
            service.requestData();
        }
    }

    /**
     * Screen-on is the action the game strategies react to.
     */
    private void registerSysBroadcastListener(final BaseConfig.SysBroadcastListener listener) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only non-null actions are forwarded, and with this filter the only action is
                // ACTION_SCREEN_ON.
                if (intent != null && intent.getAction() != null) {
                    listener.onAction(intent.getAction());
                }
            }
        }, filter);
    }
}
