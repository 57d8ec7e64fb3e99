/*
 * Queries a fixed-group endpoint on BASE_URL with three caller-supplied values and returns the
 * JSON reply. request expects at least three arguments and sends them in order as the "level",
 * "hint" and "error" query parameters, alongside "appid" and the token header from
 * ServiceUtils.getToken. parseResponse runs the body through EU.d with -15 and parses it.
 * getFromCache returns null.
 */
package com.alralor.sim.game.box.service;

import android.content.Context;
import android.text.TextUtils;

import ym.android.analytics.Base64;
import com.yz.common.ept.EU;
import com.yz.common.util.Utility;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import ym.android.cache.CacheFile;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class QueryUserGroupService extends AbstractService<JSONObject> {

    public static final String BASE_URL = "https://group.sample-studio.example";
    public static final String PATH = "config/fixed/query";

    public QueryUserGroupService(Context context) {
        super(context, PATH);
    }

    @Override
    protected JSONObject getFromCache(CacheFile cacheFile, String methodName, String... arguments) {
        return null;
    }

    @Override
    protected Response request(String methodName, String path, String... arguments) {
        CustomRESTClient cl = CustomRESTClient.create(context, BASE_URL, HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        cl.setEntityReader(new EntityReaderImplString());
        cl.header(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"),
                ServiceUtils.getToken(context));
        // With fewer than three arguments, the indexing throws ArrayIndexOutOfBoundsException
        // before any request is sent.
        return cl.path(path).query("appid", "YOUR_APP_ID").query("level", arguments[0]).
                query("hint", arguments[1]).query("error", arguments[2]).get();
    }

    private long getInstallTime() {
        // Returns the install time from Utility.getInstallTime divided by 1000 with integer
        // division, for example 5000 becomes 5.
        long installTime = Utility.getInstallTime(context);
        return installTime / 1000L;
    }

    @Override
    protected JSONObject parseResponse(Response response, String methodName, String... arguments) {
        JSONObject json = null;
        try {
            // A null response, a null or empty body and invalid JSON all yield null, since every
            // exception is caught.
            if (response != null && response.getEntity() != null) {
                String entity = (String) response.getEntity();
                if (!TextUtils.isEmpty(entity)) {
                    String d = EU.d(entity, -15);
                    json = new JSONObject(d);
                }
            }
        } catch (Exception e) {
        }
        return json;
    }

}
