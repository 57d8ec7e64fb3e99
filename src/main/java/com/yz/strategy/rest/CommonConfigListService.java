/*
 * Fetches the list of named configurations from the ad strategy API path and turns the reply into
 * a CommonConfigList. request issues a GET with one query parameter set to
 * Constants.STRATEGY_TYPE_GROUP. parseResponse passes the string entity through EU.d, and
 * parseEncrypted converts each key of the "config" object with
 * CommonConfigListServiceUtil.getConfigInJson. A successful list is backed up with DataCacheUtil,
 * and getFromCache reads that stored list back. The expire field links the two steps:
 * parseEncrypted sets it, and parseResponse uses it right after for the backup.
 */
package com.yz.strategy.rest;

import android.content.Context;
import android.text.TextUtils;

import ym.android.analytics.Base64;
import com.yz.common.ept.EU;
import com.yz.common.util.Constants;
import com.yz.protobuf.CommonConfigListProto;
import com.yz.protobuf.CommonConfigProto;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;
import com.yz.strategy.util.CommonConfigListServiceUtil;

import java.util.Iterator;

import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheUtil;
import org.json.JSONException;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class CommonConfigListService extends AbstractService<CommonConfigListProto.CommonConfigList> {

	/**
	 * Lifetime in milliseconds for the backup. parseEncrypted sets it from the "expired" seconds,
	 * so 3600 becomes 3600000. The instance keeps the last value between calls, and a reply
	 * without "expired" sets it to 0.
	 */
	private long expire;

	private String mBrf;

	boolean mIsQueryRfValid = true;

	public CommonConfigListService(Context context) {
		super(context, HttpHelper.getApiAdStrategyPath());
	}

	/**
	 * The brf value is handed to CustomRESTClient.create on every request this instance makes.
	 */
	public CommonConfigListService(Context context, String brf) {
		super(context, HttpHelper.getApiAdStrategyPath());
		mBrf = brf;
		mIsQueryRfValid = false;
	}

	@Override
	public CommonConfigListProto.CommonConfigList getCache(String... pathParams) {
		return super.getCache(pathParams);
	}

	@Override
	protected CommonConfigListProto.CommonConfigList getFromCache(CacheFile file, String key,
			String... pathParams) {
		return file.read(CommonConfigListProto.CommonConfigList.class);
	}

	@Override
	protected Response request(String key, String path, String... pathParams) {
		CustomRESTClient rc = CustomRESTClient.create(context, true, mBrf);
		rc.setEntityReader(new EntityReaderImplString());
		// The query parameter name is given in Base64 and decoded at call time; its value selects
		// the strategy group.
		return rc.path(path).query(Base64.decode("YWRzVHlwZQ==", "utf8"), Constants.STRATEGY_TYPE_GROUP).get();
	}

	@Override
	protected CommonConfigListProto.CommonConfigList parseResponse(Response response, String key,
			String... pathParams) {
		if (response != null) {
			// The raw entity string goes through EU.d before JSON parsing. An empty result makes
			// parseEncrypted return null, so nothing is backed up.
			String strEntity = EU.d((String) response.getEntity(), -15);
			CommonConfigListProto.CommonConfigList list = parseEncrypted(strEntity);
			// This relies on parseEncrypted having just refreshed expire. Only a non-null list is
			// backed up, so a failed parse leaves the previous backup in place.
			if (list != null) {
				DataCacheUtil.backup("temp", expire, list, key, pathParams);
			}
			return list;
		}
		return null;
	}

	private CommonConfigListProto.CommonConfigList parseEncrypted(String strEntity) {
		if (TextUtils.isEmpty(strEntity))
			return null;
		JSONObject data = null;
		try {
			data = new JSONObject(strEntity);
		} catch (JSONException e1) {
			e1.printStackTrace();
			data = null;
		}
		if (data != null) {

			JSONObject config = data.optJSONObject("config");
			// optLong yields 0 when "expired" is missing or not numeric.
			expire = data.optLong("expired") * 1000L;
			CommonConfigListProto.CommonConfigList list = new CommonConfigListProto.CommonConfigList();

			// Valid JSON without a "config" object still returns null. A "config" whose entries
			// are all unusable returns an empty list, not null.
			if (config != null) {
				for (Iterator<?> it = config.keys(); it != null && it.hasNext();) {
					String str = (String) it.next();
					// Empty key names are skipped. Keys whose values are not JSON objects come
					// back as null from getConfigInJson and are dropped at the next check.
					if (TextUtils.isEmpty(str)) {
						continue;
					}
					CommonConfigProto.CommonConfig commonConfig = CommonConfigListServiceUtil
							.getConfigInJson(context, config, str);
					if (commonConfig != null) {
						list.addCommonConfig(commonConfig);
					}
				}
				return list;
			}
		}
		return null;
	}
}
