/*
 * Adds rewarded-video close and reward callbacks, which BannerLoaderFb forwards.
 */
package com.yz.ad.mt.listener;

public interface MtVideoLoadListener extends MtAdListener{
    void onRVideoClosed();

    void onRVideoRewarded();
}
