/*
 * Reads the stored config string through SharedPreferencesHelper, passes it through EU.d and
 * parses the result as JSON. Build instances with getInstance, because readConfigDetailsToJSON
 * needs the context it stores.
 */
package com.yz.strategy.config;

import android.content.Context;

import com.yz.common.ept.EU;
import com.yz.common.util.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConfig {
    private Context mContext;

    /**
     * Returns null for a null context. Otherwise it runs initConfig, which has an empty body here,
     * and keeps the application context rather than the one passed in.
     */
    public static ClientConfig getInstance(Context con) {
        if (con == null) {
            return null;
        }

        initConfig(con);

        ClientConfig cc = new ClientConfig();
        cc.mContext = con.getApplicationContext();
        return cc;
    }

    public static void initConfig(Context context) {

    }

    /**
     * Returns null when nothing is stored or when decoding or parsing throws; exceptions are only
     * printed.
     */
    public JSONObject readConfigDetailsToJSON() {

        try {
            String config = SharedPreferencesHelper.getInstance(mContext)
                    .getConfig();
            if (config != null) {
                return new JSONObject(EU.d(config, -15));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
