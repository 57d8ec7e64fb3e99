/*
 * A lazily built process-wide singleton with plain getters and setters: two debug switches that
 * start false, and the StrategyBridge that StrategyConfigRequester reads before requesting
 * configs.
 */
package com.yz.base;

import android.content.Context;

import com.yz.strategy.StrategyBridge;

/**
 * Holds the SDK's settings for the process. The app's BaseLibConfig fills it in at start.
 */
public class BaseLib {

    private static BaseLib sInstance;

    private boolean mLogAd = false;

    private boolean mAdDebugMode = false;

    /**
     * Registers the strategies and requests their configs; null until the app sets it.
     */
    private StrategyBridge mStrategyBridge;

    private BaseLib() {
    }

    /**
     * One instance per process; the context is not kept.
     */
    public static synchronized BaseLib getInstance(Context context) {
        // The synchronized method keeps two first callers from building separate instances, which
        // would split the settings between them.
        if (sInstance == null) {
            sInstance = new BaseLib();
        }
        return sInstance;
    }

    public boolean isLogAd() {
        return mLogAd;
    }

    public void setLogAd(boolean logAd) {
        mLogAd = logAd;
    }

    /**
     * In ad debug mode the ad loaders request test ads.
     */
    public boolean isAdDebugMode() {
        return mAdDebugMode;
    }

    public void setAdDebugMode(boolean adDebugMode) {
        mAdDebugMode = adDebugMode;
    }

    public StrategyBridge getStrategyBridge() {
        return mStrategyBridge;
    }

    /**
     * Until this is called, StrategyConfigRequester finds null and requests nothing.
     */
    public void setStrategyBridge(StrategyBridge strategyBridge) {
        mStrategyBridge = strategyBridge;
    }
}
