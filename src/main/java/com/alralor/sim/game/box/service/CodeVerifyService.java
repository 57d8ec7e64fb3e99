/*
 * Sends a code to the verify endpoint and returns the server's JSON reply. request builds a client
 * on the business URL with the BASE_IF header set. It adds a header carrying the device token from
 * ServiceUtils.getToken and puts arguments[0] in the "cdkey" query parameter. parseResponse passes
 * the string body through EU.d with -15 and parses it. No cached value is returned.
 */
package com.alralor.sim.game.box.service;

import android.content.Context;
import android.text.TextUtils;

import ym.android.analytics.Base64;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import ym.android.cache.CacheFile;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class CodeVerifyService extends AbstractService<JSONObject> {

    public static final String PATH = "cdkey/verify";

    public CodeVerifyService(Context context) {
        super(context, PATH);
    }

    @Override
    protected JSONObject getFromCache(CacheFile cacheFile, String methodName, String... arguments) {
        return null;
    }

    @Override
    protected Response request(String methodName, String path, String... arguments) {
        String businessUrl = HttpHelper.getApiBusinessUrl();

        CustomRESTClient cl = CustomRESTClient.create(context, businessUrl, HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        cl.setEntityReader(new EntityReaderImplString());

        cl.header(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"),
                ServiceUtils.getToken(context));
        // arguments must hold at least one element. With an empty array the indexing throws
        // ArrayIndexOutOfBoundsException before the GET is sent.
        return cl.path(path).query("cdkey", arguments[0]).get();
    }

    @Override
    protected JSONObject parseResponse(Response response, String methodName, String... arguments) {
        JSONObject json = null;
        try {
            // A null response, an empty body or text that is not valid JSON after EU.d each end in
            // a null result instead of an exception.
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
