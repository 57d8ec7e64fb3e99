/*
 * Builds one CommonConfig from the JSON object stored under a given name inside a config map. It
 * copies the flags, timing fields and extras, and builds an optional AdDetail. That AdDetail
 * carries ad key entries from either the "priority_key" array or the older "priority" object.
 */
package com.yz.strategy.util;

import android.content.Context;

import com.yz.protobuf.AdDetailProto;
import com.yz.protobuf.CommonConfigProto;
import com.yz.protobuf.KeyInfoProto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonConfigListServiceUtil {
	/**
	 * Returns null when objName does not map to a JSON object. Missing numeric fields become 0
	 * because optInt is used without a default.
	 */
	public static CommonConfigProto.CommonConfig getConfigInJson(Context context, JSONObject config,
			String objName) {
		JSONObject json = config.optJSONObject(objName);
		if (json != null) {
			CommonConfigProto.CommonConfig c = new CommonConfigProto.CommonConfig();
			c.setConfigName(objName);
			// The flags are true only for exactly 1, so "enable": 2 or "enable": true both give
			// false.
			c.setEnable(json.optInt("enable") == 1);
			c.setEnableForce(json.optInt("enable_force") == 1);
			c.setInterval(json.optInt("interval"));
			c.setStartTime(json.optInt("start_time"));
			c.setValidTime(json.optInt("valid_time"));

			c.setEndTime(json.optInt("end_time"));
			c.setExceptStartTime(json.optInt("except_start_time"));
			c.setExceptEndTime(json.optInt("except_end_time"));

			JSONObject extra = json.optJSONObject("extras");
			if (extra != null) {
				// Extras are kept as the serialized JSON text, not as parsed fields.
				c.setExtras(extra.toString());
			}
			JSONObject adObj = json.optJSONObject("ad");
			if (adObj != null) {
				AdDetailProto.AdDetail ad = new AdDetailProto.AdDetail();
				ad.setDisplayDelay(adObj.optInt("display_delay"));
				ad.setDisplayNum(adObj.optInt("display_num"));
				ad.setType(adObj.optInt("type"));
				ad.setStyle(adObj.optInt("style"));
				ad.setDisplayInterval(adObj.optInt("display_interval"));
				// A missing mt_id explicitly defaults to 0.
				ad.setMtId(adObj.optInt("mt_id", 0));
				// Two layouts are accepted. When "priority_key" is present, its array yields
				// KeyInfo entries. Otherwise, only the "fb" string of the "priority" object is
				// kept, as the fb key.
				if (adObj.has("priority_key")) {
					JSONArray priorityKeys = adObj.optJSONArray("priority_key");
					if (priorityKeys != null && priorityKeys.length() > 0) {
						for (int i = 0; i < priorityKeys.length(); i++) {
							try {
								JSONObject obj = priorityKeys.getJSONObject(i);
								KeyInfoProto.KeyInfo adKey = new KeyInfoProto.KeyInfo();
								// The network is chosen by the first key present, in the order fb
								// (1), am (2), trs (3). An element with none of them still gets
								// priority, weight and style and is added with its network and key
								// unset.
								if (obj.has("fb")) {
									adKey.setAdNetwork(1);
									adKey.setKey(obj.optString("fb"));
								} else if (obj.has("am")) {
									adKey.setAdNetwork(2);
									adKey.setKey(obj.optString("am"));
								} else if (obj.has("trs")) {
									adKey.setAdNetwork(3);
									adKey.setKey(obj.optString("trs"));
								}
								adKey.setPriority(obj.optInt("p"));
								adKey.setWeight(obj.optInt("w"));
								adKey.setKeyStyle(obj.optInt("key_style"));
								// ad_type defaults to 1 when absent, unlike the other fields,
								// which default to 0.
								adKey.setAdType(obj.optInt("ad_type", 1));
								ad.addKeyInfo(adKey);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					JSONObject prioritys = adObj.optJSONObject("priority");
					if (prioritys != null) {
						ad.setFbKey(prioritys.optString("fb"));
					}
				}
				c.setAdDetail(ad);
			}
			return c;
		}
		return null;
	}
}
