/*
 * Callback interface reporting a loaded ad object, a failure message, or a click.
 */
package com.yz.ad.mt.listener;

import com.yz.ad.mt.loader.BaseLoader;

public interface MtLoadListener {

    void onSuccess(Object ad);

    void onFail(String message);

    void onAdClick(BaseLoader adapter);
}
