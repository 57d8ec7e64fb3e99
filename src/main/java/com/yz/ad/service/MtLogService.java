/*
 * A fire-and-forget AbstractService: request copies each top-level field of the given JSON into
 * the POST body, and the parse and cache hooks both return null because there is no result to
 * keep.
 */
package com.yz.ad.service;

import android.content.Context;

import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;

import java.util.Iterator;

import ym.android.cache.CacheFile;
import org.json.JSONObject;
import ym.android.rest.client.Response;

/**
 * Posts one batch of ad logs ({"data": [records]}) to the API server. Nothing is read from the
 * reply and nothing is cached.
 */
public class MtLogService extends AbstractService<Void> {

    public static final String PATH = "mt/log";

    private JSONObject mData;

    /**
     * data must be non-null; request reads its keys only when the call is made, so changes made to
     * it before then are sent too.
     */
    public MtLogService(Context context, JSONObject data) {
        super(context, PATH);
        mData = data;
    }

    @Override
    protected Response request(String key, String path, String... params) {
        CustomRESTClient client = CustomRESTClient.create(context);
        // The body is the given object itself: each of its fields becomes one entity.
        for (Iterator<String> it = mData.keys(); it.hasNext(); ) {
            String name = it.next();
            client.entity(name, mData.opt(name));
        }
        // The reply status is not looked at here, and parseResponse ignores the body as well.
        return client.path(path).post();
    }

    @Override
    protected Void parseResponse(Response response, String key, String... params) {
        return null;
    }

    @Override
    protected Void getFromCache(CacheFile cacheFile, String key, String... params) {
        return null;
    }
}
