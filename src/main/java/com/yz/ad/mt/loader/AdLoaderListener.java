/*
 * Contract that BaseLoader implements, so each network loader reports success, failure,
 * preparation and clicks back to MtAdWhirlLoader.
 */
package com.yz.ad.mt.loader;

import org.json.JSONObject;

public interface AdLoaderListener {

    void onSuccess(BaseLoader adapter);

    void onFail(BaseLoader adapter, int code, JSONObject failInfo);

    void onPrepare(BaseLoader adapter);

    void onClickAd(BaseLoader adapter);
}
