/*
 * REST service on AbstractService that asks the server to check a purchase. request() sends a GET
 * to the business API with the three arguments and the app's package name as query parameters.
 * parseResponse() passes the string body through EU.d and turns the result into a JSONObject.
 * getFromCache always returns null, so every call depends on the network.
 */
package com.alralor.sim.game.box.iab;

import android.content.Context;
import android.text.TextUtils;

import ym.android.analytics.Base64;
import com.alralor.sim.game.box.service.ServiceUtils;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import ym.android.cache.CacheFile;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

/**
 * Asks the server to check a Play purchase. Arguments: type ("1" in-app product, "2"
 * subscription), product id, purchase token. Returns the decoded JSON reply, whose "data" object
 * carries the store's consumptionState (type 1) or paymentState (type 2), or null.
 */
public class IapVerifyService extends AbstractService<JSONObject> {

    public static final String PATH = "iap/verify";

    public IapVerifyService(Context context) {
        super(context, PATH);
    }

    @Override
    protected JSONObject getFromCache(CacheFile cacheFile, String methodName, String... arguments) {
        return null;
    }

    @Override
    protected Response request(String methodName, String path, String... arguments) {
        String businessUrl = HttpHelper.getApiBusinessUrl();

        // The string entity reader is what allows parseResponse to cast getEntity() to String.
        CustomRESTClient cl = CustomRESTClient.create(context, businessUrl, HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        cl.setEntityReader(new EntityReaderImplString());

        // Adds a header whose value is the session token from ServiceUtils.getToken.
        cl.header(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"),
                ServiceUtils.getToken(context));
        // arguments must hold at least three entries, in the order type, product id, token; fewer
        // throws ArrayIndexOutOfBoundsException.
        return cl.path(path).query("type", arguments[0]).query("packageName", context.getPackageName())
                .query("productId", arguments[1]).query("token", arguments[2]).get();
    }

    @Override
    protected JSONObject parseResponse(Response response, String methodName, String... arguments) {
        JSONObject json = null;
        try {
            if (response != null && response.getEntity() != null) {
                String entity = (String) response.getEntity();
                if (!TextUtils.isEmpty(entity)) {
                    // Any exception from EU.d or from the JSONObject constructor is swallowed and
                    // leaves json null.
                    String d = EU.d(entity, -15);
                    json = new JSONObject(d);
                }
            }
        } catch (Exception e) {
        }
        // Null when there is no response, the body is empty, or the decoded text is not JSON.
        return json;
    }

}
