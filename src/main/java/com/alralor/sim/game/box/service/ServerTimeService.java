/*
 * Fetches the server timestamp from the path given by HttpHelper.getApiTimestampPath and returns
 * it as a Long. request sends a GET on the business URL with the BASE_IF header. parseResponse
 * runs the body's string form through EU.d with -15, parses it as JSON and reads "ts". It returns
 * -1 for a null response or body and for a JSONException.
 */
package com.alralor.sim.game.box.service;

import android.content.Context;

import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import ym.android.cache.CacheFile;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class ServerTimeService extends AbstractService<Long> {


    public ServerTimeService(Context context) {
        super(context, HttpHelper.getApiTimestampPath());
    }

    @Override
    protected Response request(String methodName, String path, String... arguments) {
        CustomRESTClient cl = CustomRESTClient.create(context, HttpHelper.getApiBusinessUrl(), HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        cl.setEntityReader(new EntityReaderImplString());
        return cl.path(path).get();
    }

    @Override
    protected Long parseResponse(Response response, String methodName, String... arguments) {
        if (response != null) {
            Object entity = response.getEntity();
            if (entity != null) {
                String result = entity.toString();
                try {
                    JSONObject json = new JSONObject(EU.d(result, -15));
                    // optLong falls back to -1 when "ts" is missing or not a number, so callers
                    // see the same value as for an unreadable reply.
                    return json.optLong("ts", -1L);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1L;
    }

    @Override
    protected Long getFromCache(CacheFile cacheFile, String methodName, String... arguments) {
        return null;
    }

}
