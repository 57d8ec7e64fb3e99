/*
 * Constant server settings exposed through static getters: two API base URLs, a separate URL for
 * the refer query, the relative paths used under them, the analytics app id, an empty ad network
 * id, and the default identity header kind.
 */
package com.yz.rest;

/**
 * The app's server settings: hosts, paths and ids the SDK's requests use. The hosts are
 * placeholders under .example; RESTClient's system property redirects every request to the
 * stand-in server.
 */
public class HttpHelper {

    /** Which identity header CustomRESTClient adds to a request. */
    public enum HTTP_CUSTOM_HEADER {
        /**
         * TOKEN is the default returned by getHttpCustomHeaderName; SelfAnalytics asks for BASE_IF
         * explicitly.
         */
        TOKEN, BASE_IF
    }

    /**
     * The base URLs end in "/" and the paths have no leading "/", so concatenating a base URL with
     * a path, such as API_BASE_URL + API_TIMESTAMP_PATH, gives exactly one separator.
     */
    private static final String API_BASE_URL = "https://api.box.example/";
    private static final String API_BUSINESS_URL = "https://business.box.example/";
    private static final String API_TIMESTAMP_PATH = "time/ts";
    private static final String API_AD_STRATEGY_PATH = "strategy/list";
    private static final String RF_DPL_QUERY_URL = "https://refer.box.example/";
    private static final String RF_DPL_QUERY_PATH = "refer/query";
    private static final String ANALYTICS_APP_ID = "178";
    /** Empty: the app has no ad network app id of the form "name_id_n". */
    private static final String AD_NETWORK_APP_ID = "";

    public static String getApiBaseUrl() {
        return API_BASE_URL;
    }

    public static String getApiBusinessUrl() {
        return API_BUSINESS_URL;
    }

    public static String getApiTimestampPath() {
        return API_TIMESTAMP_PATH;
    }

    public static String getApiAdStrategyPath() {
        return API_AD_STRATEGY_PATH;
    }

    public static String getRfDPLQueryUrl() {
        return RF_DPL_QUERY_URL;
    }

    public static String getRfDPLQueryPath() {
        return RF_DPL_QUERY_PATH;
    }

    public static String getAnalyticsAppId() {
        return ANALYTICS_APP_ID;
    }

    public static String getAdNetworkAppId() {
        return AD_NETWORK_APP_ID;
    }

    /** The header kind CustomRESTClient uses when none is given. */
    public static HTTP_CUSTOM_HEADER getHttpCustomHeaderName() {
        return HTTP_CUSTOM_HEADER.TOKEN;
    }
}
