/*
 * Implements three AbstractService hooks for the ad config. request fetches PATH as a raw string.
 * parseResponse reverses the EU shift, reads the JSON into AdPlacement and AdKey protos and backs
 * up the built AdConfig. getFromCache reads an AdConfig back from a CacheFile. Any missing or
 * malformed piece of the reply makes parseResponse return null, and then nothing is backed up.
 */
package com.yz.ad.service;

import android.content.Context;
import android.text.TextUtils;

import com.yz.common.ept.EU;
import com.yz.protobuf.AdConfigProto;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;

import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

/**
 * Fetches the ad config (placements and their ad keys) and backs it up for the lifetime the
 * server sends. The reply is EU-encoded JSON: {"expired": seconds, "config": {"adPlacement":
 * [...]}}, each placement and key named by its proto field names.
 */
public class MtAdConfigService extends AbstractService<AdConfigProto.AdConfig> {

    public static final String PATH = "mt/adconfig";

    public MtAdConfigService(Context context) {
        super(context, PATH);
    }

    @Override
    protected AdConfigProto.AdConfig getFromCache(CacheFile cacheFile, String key, String... params) {
        // Reads the cached object as the proto class itself, the same type parseResponse builds
        // and backs up.
        return cacheFile.read(AdConfigProto.AdConfig.class);
    }

    @Override
    protected Response request(String key, String path, String... params) {
        CustomRESTClient rc = CustomRESTClient.create(context);
        // The string reader makes getEntity return a String, which parseResponse casts to before
        // decoding.
        rc.setEntityReader(new EntityReaderImplString());
        return rc.path(path).get();
    }

    @Override
    protected AdConfigProto.AdConfig parseResponse(Response response, String key, String... params) {
        if (response == null || response.getEntity() == null) {
            return null;
        }
        // A shift of -15 becomes 80 inside EU.d, so each printable character moves back by 15: 'P'
        // (offset 48) gives (48 + 80) % 95 = 33, which is 'A'.
        String strEntity = EU.d((String) response.getEntity(), -15);
        if (TextUtils.isEmpty(strEntity)) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(strEntity);
            JSONObject config = data.optJSONObject("config");
            // Without a config object the reply counts as unusable: null is returned and no backup
            // is written.
            if (config == null) {
                return null;
            }
            AdConfigProto.AdConfig adConfig = new AdConfigProto.AdConfig();
            JSONArray placements = config.optJSONArray("adPlacement");
            // A missing adPlacement array leaves the config empty but still backed up; an element
            // that is not an object throws JSONException and the whole reply is dropped.
            for (int i = 0; placements != null && i < placements.length(); i++) {
                adConfig.addAdPlacement(parsePlacement(placements.getJSONObject(i)));
            }
            // The server lifetime is in seconds; a missing field gives 0, so the next getData asks
            // again.
            DataCacheUtil.backup("temp", data.optLong("expired") * 1000L, adConfig, key, params);
            return adConfig;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Missing fields take the opt defaults (0, false or ""), so an absent enable reads as false
     * rather than failing the parse.
     */
    private static AdPlacementProto.AdPlacement parsePlacement(JSONObject json) throws JSONException {
        AdPlacementProto.AdPlacement placement = new AdPlacementProto.AdPlacement();
        placement.setMode(json.optInt("mode"));
        placement.setPlace(json.optInt("place"));
        placement.setAdType(json.optInt("adType"));
        placement.setEnable(json.optBoolean("enable"));
        placement.setTestType(json.optInt("testType"));
        placement.setFbCacheFlag(json.optInt("fbCacheFlag"));
        placement.setTopFloorNum(json.optInt("topFloorNum"));
        placement.setBottomFloorNum(json.optInt("bottomFloorNum"));
        // Extras are optional: without them the placement's extras are left unset.
        JSONObject extras = json.optJSONObject("extras");
        if (extras != null) {
            AdPlacementProto.Extras e = new AdPlacementProto.Extras();
            e.setCount(extras.optInt("count"));
            e.setGameTestType(extras.optInt("gameTestType"));
            e.setAdFailNum(extras.optInt("adFailNum"));
            e.setNoAdsInterval(extras.optLong("noAdsInterval"));
            e.setRequestLimitFunc(extras.optBoolean("requestLimitFunc"));
            e.setIsAdFillInstResponse(extras.optBoolean("isAdFillInstResponse"));
            placement.setExtras(e);
        }
        JSONArray keys = json.optJSONArray("adKey");
        // Keys are added in the server's order; an element that is not an object throws out of
        // here and fails the whole reply.
        for (int i = 0; keys != null && i < keys.length(); i++) {
            JSONObject k = keys.getJSONObject(i);
            AdKeyProto.AdKey adKey = new AdKeyProto.AdKey();
            adKey.setNetwork(k.optString("network"));
            adKey.setKey(k.optString("key"));
            // ecpm is read as a double, 0 when missing or not a number, and narrowed to float for
            // the proto.
            adKey.setEcpm((float) k.optDouble("ecpm", 0));
            adKey.setEnable(k.optBoolean("enable"));
            adKey.setIsHigh(k.optBoolean("isHigh"));
            adKey.setStyle(k.optInt("style"));
            adKey.setAdType(k.optInt("adType"));
            adKey.setIsTopAd(k.optBoolean("isTopAd"));
            adKey.setIsForceLoad(k.optBoolean("isForceLoad"));
            adKey.setRequestFlow(k.optInt("requestFlow"));
            placement.addAdKey(adKey);
        }
        return placement;
    }
}
