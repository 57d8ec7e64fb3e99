package com.yz.base;

/**
 * Switches for the strategy system.
 */
public class StrategyLauncher {

    /**
     * StrategyAdapter.isAvailable rejects every strategy while this is false.
     */
    public static boolean mUseLsNotification = true;
}
