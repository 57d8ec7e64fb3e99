/*
 * Holds no state or methods of its own; it only groups the SDK's callback interfaces.
 */
package com.yz.base;

/**
 * SDK 配置相关的接口
 */
public class BaseConfig {

    /**
     * Receives the action of each system broadcast the SDK listens for (registered at start by
     * the app's BaseLibConfig).
     */
    public interface SysBroadcastListener {
        void onAction(String action);
    }
}
