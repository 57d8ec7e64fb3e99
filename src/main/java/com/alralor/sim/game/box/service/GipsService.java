/*
 * Fetches a JSON document from PATH, wraps its text in a GipsData message and backs that message
 * up to the cache. request turns the arguments into request headers two at a time, adds the token
 * header and issues a GET. parseResponse runs the body through EU.d with -15, checks that the
 * result parses as JSON and stores the text unchanged. getFromCache reads the same message type
 * back from a CacheFile.
 */
package com.alralor.sim.game.box.service;

import android.content.Context;
import android.text.TextUtils;

import com.alralor.sim.game.box.protobuf.GipsProto;
import ym.android.analytics.Base64;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;

import java.util.HashMap;
import java.util.Map;

import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheUtil;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class GipsService extends AbstractService<GipsProto.GipsData> {

    public static final String PATH = Base64.decode("Y29uZmlnL2dpcHM=", "utf8");

    public GipsService(Context context) {
        super(context, PATH);
    }

    @Override
    protected GipsProto.GipsData getFromCache(CacheFile cacheFile, String methodName, String... arguments) {
        return cacheFile.read(GipsProto.GipsData.class);
    }

    @Override
    protected Response request(String methodName, String path, String... arguments) {

        Map<String, String> headerKVs = new HashMap<>();
        // Arguments are read as key and value pairs. For example, {"a","1","b"} gives the single
        // header a=1, and the unpaired "b" is dropped because i + 1 must stay below the length.
        for (int i = 0; i + 1 < arguments.length; i += 2) {
            headerKVs.put(arguments[i], arguments[i + 1]);
        }
        CustomRESTClient cl = CustomRESTClient.create(context, headerKVs);
        cl.setEntityReader(new EntityReaderImplString());
        cl.header(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"), ServiceUtils.getToken(context));
        return cl.path(path).get();
    }

    @Override
    protected GipsProto.GipsData parseResponse(Response response, String methodName, String... arguments) {
        try {
            if (response != null && response.getEntity() != null) {
                String entity = (String) response.getEntity();
                if (!TextUtils.isEmpty(entity)) {
                    String d = EU.d(entity, -15);
                    // throws if the payload is not valid JSON
                    new JSONObject(d);
                    GipsProto.GipsData data = new GipsProto.GipsData();
                    data.setData(d);
                    // 31536000000 ms is 365 days (365 × 24 × 3600 × 1000), the lifetime given to
                    // the backup keyed by methodName.
                    DataCacheUtil.backup("temp", 31536000000L, data, methodName, "");
                    return data;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
