/*
 * Holds a StrategyFactory set from outside; subclasses define how configs are requested and how
 * strategies are registered with a context.
 */
package com.yz.strategy;

import android.content.Context;

/**
 * 策略注册与配置请求的桥接
 */
public abstract class StrategyBridge {

    private StrategyFactory mStrategyFactory;

    public void setStrategyFactory(StrategyFactory strategyFactory) {
        mStrategyFactory = strategyFactory;
    }

    public StrategyFactory getStrategyFactory() {
        return mStrategyFactory;
    }

    public abstract void requestConfigs(Context context, boolean isInit);

    public abstract void registerStrategies(Context context);
}
