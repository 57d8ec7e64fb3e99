/*
 * Fetches a user's tag for a test case and returns the response body as a JSON object. The base
 * service drives the call: request sends a GET with a token header and the case id as a query
 * parameter, and parseResponse turns the text body into JSON. getFromCache always returns null, so
 * no cached result is ever offered.
 */
package com.alralor.sim.game.box.service;

import android.content.Context;
import android.text.TextUtils;

import ym.android.analytics.Base64;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import ym.android.cache.CacheFile;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class TagQueryService extends AbstractService<JSONObject> {
    public final static String BASE_URL = "https://query.metrics.example";
    public final static String PATH = "tag/query";

    public TagQueryService(Context ctx) {
        super(ctx, PATH);
    }

    @Override
    protected Response request(String methodName, String path, String... arguments) {
        CustomRESTClient client = CustomRESTClient.create(context, BASE_URL, HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        // The string entity reader makes getEntity yield a String, which parseResponse casts.
        client.setEntityReader(new EntityReaderImplString());
        // The header name is kept encoded and decoded on each request; its value is the token from
        // ServiceUtils.
        client.header(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"), ServiceUtils.getToken(context));
        client.path(path);

        // arguments[0] is the case id. It must be present, or this call throws.
        return client.query("caseid", arguments[0]).get();
    }

    @Override
    protected JSONObject getFromCache(CacheFile cacheFile, String methodName, String... arguments) {
        return null;
    }

    @Override
    protected JSONObject parseResponse(Response response, String methodName, String... arguments) {
        // A null response, an empty body or text that is not valid JSON all end in null, which
        // callers read as no result.
        try {
            if (response != null && response.getEntity() != null) {
                String entity = (String) response.getEntity();
                if (!TextUtils.isEmpty(entity))
                    return new JSONObject(entity);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
