/*
 * Fetches a remote configuration from PATH, returns it as JSON and also saves parts of it to
 * shared preferences. getFromCache yields null, so no cached value is offered. request issues a
 * plain GET and reads the body as a string. parseResponse passes that string through EU.d with -15
 * and parses it. It then stores the "config" object, the current time and the "expired" value
 * under the three KEY_ constants before returning a second parse of the same text.
 */
package com.alralor.sim.game.box.service;

import android.content.Context;
import android.text.TextUtils;

import com.alralor.sim.game.box.MyApplication;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;

import ym.android.cache.CacheFile;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class CheckRiverService extends AbstractService<JSONObject> {

    public static final String PATH = "cfg/tve";

    public static final String KEY_CONFIG = "key_rv_cfg";
    public static final String KEY_LAST_TIME = "rv_last_time";
    public static final String KEY_EXPIRE = "rv_expire_time";

    public CheckRiverService(Context context) {
        super(context, PATH);
    }

    @Override
    protected JSONObject getFromCache(CacheFile cacheFile, String methodName, String... arguments) {
        return null;
    }

    @Override
    protected Response request(String methodName, String path, String... arguments) {
        CustomRESTClient cl = CustomRESTClient.create(context, true, "");
        cl.setEntityReader(new EntityReaderImplString());
        return cl.path(path).get();
    }

    @Override
    protected JSONObject parseResponse(Response response, String methodName, String... arguments) {
        JSONObject json = null;
        try {
            // A null response, null or empty body, invalid JSON or a missing "config" object all
            // end in the catch and give null. With no "config", toString throws before any
            // preference is written.
            if (response != null && response.getEntity() != null) {
                String entity = (String) response.getEntity();
                if (!TextUtils.isEmpty(entity)) {
                    String d = EU.d(entity, -15);
                    JSONObject parsed = new JSONObject(d);
                    // optLong gives 0 when "expired" is absent or not numeric, and that 0 is what
                    // gets stored under KEY_EXPIRE.
                    long expire = parsed.optLong("expired");
                    JSONObject config = parsed.optJSONObject("config");
                    SharedPreferenceUtil.setString(MyApplication.mInstance, KEY_CONFIG, config.toString());
                    SharedPreferenceUtil.setLong(MyApplication.mInstance, KEY_LAST_TIME, System.currentTimeMillis());
                    SharedPreferenceUtil.setLong(MyApplication.mInstance, KEY_EXPIRE, expire);
                    json = new JSONObject(d);
                }
            }
        } catch (Exception e) {
        }
        return json;
    }

}
