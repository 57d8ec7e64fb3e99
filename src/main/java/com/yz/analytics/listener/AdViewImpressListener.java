/*
 * Single-method callback receiving one filled LogView per impression.
 */
package com.yz.analytics.listener;

import com.yz.analytics.imp.LogView;

/**
 * Told of each ad view impression.
 */
public interface AdViewImpressListener {
    void onAdImpressed(LogView view);
}
