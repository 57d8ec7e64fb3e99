/*
 * Callback interface with one method that receives a BaseLoader.
 */
package com.yz.ad.mt.listener;

import com.yz.ad.mt.loader.BaseLoader;

public interface MtAdCacheListener {
    void onCacheRestore(BaseLoader adapter);
}
