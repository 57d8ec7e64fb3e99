/*
 * Fetches the server timestamp once per install and stores it through SharedPreferencesHelper.
 * getClientConfig only wraps that call, prints any exception and always returns null.
 */
package com.yz.strategy.config;

import android.content.Context;

import com.yz.common.ept.EU;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class ConfigRequest {

    public static String getClientConfig(Context con){

        try {

            // 保存服务器时间，用于安装上报以和服务端同步
            saveServerTimeOnInstall(con);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }


    public static void saveServerTimeOnInstall(Context con){

        // 用于安装升级时获取服务器时间
        SharedPreferencesHelper spHelper = SharedPreferencesHelper.getInstance(con);
        long oldServerTime = spHelper.getInstallTimeFromServer();
        // A stored value of 0 or less means no server time has been saved yet. Only then is the
        // request made, so later calls skip the network.
        if (oldServerTime <= 0) {

            // 说明第一次安装
            CustomRESTClient restClient = CustomRESTClient.create(con,
                    HttpHelper.getApiBusinessUrl(),
                    HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
            restClient.setEntityReader(new EntityReaderImplString());
            Response res = restClient.path(HttpHelper.getApiTimestampPath()).get();
            // A null response or a null entity leaves the stored time unchanged.
            if (res != null) {
                Object obj = res.getEntity();
                if (obj != null) {
                    String src = obj.toString();
                    // 解析返回的参数
                    JSONObject reply;
                    try {
                        // The body passes through EU.d before parsing. A missing or non-numeric
                        // "ts" falls back to -1, which the check below rejects, so nothing is
                        // stored.
                        reply = new JSONObject(EU.d(src,-15));
                        long serverTime =  reply.optLong("ts",-1);
                        //如果服务端时间大于0才更新
                        if (serverTime>0) {
                            // 保存服务器返回的时间
                            spHelper.saveInstallTimeFromServer(serverTime);

                        }
                    } catch (JSONException ex) {
                        // JSON解析异常，直接忽略
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

}
