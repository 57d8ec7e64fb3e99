/*
 * Callback interface with three no-argument banner notifications.
 */
package com.yz.ad.mt.listener;

public interface MtBannerListener {
    void onHideBanner();

    void onBannerLoadPrepared();

    void onBannerImpressed();
}
