/*
 * Posts a JSON array of ad log records to the analytics URL under path "log/foobar", with an appid
 * query parameter, wrapping the array as {"data": [...]}. The request uses a
 * RequestEntityImplEncrypt entity and adds a header whose name is Base64-decoded on each request,
 * valued with ServiceUtils.getToken. Neither the response nor the cache yields a value, so the
 * result type is always null.
 */
package com.alralor.sim.game.box.ads;

import android.content.Context;

import com.alralor.sim.game.box.service.ServiceUtils;
import com.alralor.sim.game.box.util.Constants;
import ym.android.analytics.Base64;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;
import com.yz.rest.RequestEntityImplEncrypt;

import ym.android.cache.CacheFile;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ym.android.rest.client.Response;

public class AdLogService extends AbstractService<Void>{

    private JSONObject jObjEntity;

    public static final String PATH = "log/foobar";

    public static final String APPID = "YOUR_APP_ID";

    public static final String URL = Constants.ANALYTICS_URL;

    /**
     * If storing the array fails, the exception is printed and jObjEntity stays an empty object
     * without "data", which is still what gets posted.
     */
    public AdLogService(Context context, JSONArray push) {
        super(context, PATH);
        try {
            jObjEntity = new JSONObject();
            jObjEntity.put("data", push);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Response request(String url, String path, String... params) {
        CustomRESTClient client = CustomRESTClient.create(context,
                URL,
                HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);

        client.setRequestEntity(new RequestEntityImplEncrypt());
        // The header name is decoded on every request rather than kept as a constant.
        String headerName = Base64.decode("WC1Qb3dlci1CeQ==", "utf8");
        client.header(headerName,ServiceUtils.getToken(context));
        return client.path(path).query("appid", APPID)
                .entity("data", jObjEntity).post();
    }

    /**
     * A null response or entity returns early, and any exception, including a failed cast to
     * JSONObject, is swallowed; the result is null in every case.
     */
    @Override
    protected Void parseResponse(Response response, String context, String... params) {
        try {
            if (response == null || response.getEntity() == null) return null;
            JSONObject responseObject = (JSONObject) response.getEntity();
            if (responseObject != null) {
                responseObject.optJSONObject("data");
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * No cached result is ever supplied.
     */
    @Override
    protected Void getFromCache(CacheFile cacheFile, String context, String... params) {
        return null;
    }

}
