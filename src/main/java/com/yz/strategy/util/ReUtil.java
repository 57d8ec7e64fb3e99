/*
 * Obtains a value from the server, stores it with a keyword in SharedPreferences, and then
 * requests ad strategies. requestServerRfIfNecessary decides whether a fetch is due.
 * startRequestRf runs doRequest, which posts to the DPL query URL, and parseResponse stores the
 * result and posts EventBus events. When no value is stored after an attempt, retries are
 * scheduled as alarms to HRAR, and requestServerRfAtAlarm resumes them from the attempt number
 * carried in the intent URI. Attempts are numbered 1 to 3.
 */
package com.yz.strategy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yz.base.ptoer.HRAR;
import com.yz.base.ptoes.StrategyConfigRequester;
import ym.android.analytics.Base64;
import com.yz.common.ept.EU;
import com.yz.common.util.AlarmUtil;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.common.util.Utility;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;
import com.yz.rest.RequestEntityImplEncrypt;
import com.yz.strategy.eventbus.EventKeywordResponse;
import com.yz.strategy.eventbus.EventOnSRefresh;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class ReUtil {

	/**
	 * Preference key holding the wall-clock milliseconds of the last time a value was stored.
	 */
	public static final String REFER_OF_SERVER_REQUEST_TIME = "SRC_OF_SERVER_REQUEST_TIME";

	/**
	 * Preference key holding the app version code at the time the value was last stored.
	 */
	public static final String REFER_OF_SERVER_REQUEST_VC = "SRC_OF_SERVER_REQUEST_VC";

	/**
	 * Blocks the calling thread for up to 10 seconds when nothing is stored yet.
	 */
	public static void requestServerRfIfNecessary(Context mContext) {
		SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(mContext);
		boolean forceUpdate = false;
		// With nothing stored, it waits 10 seconds and checks again. If another path stored a
		// value in the meantime, it returns; otherwise it fetches without forcing.
		if (TextUtils.isEmpty(helper.getSourceReturnFromServer())) {
			try {
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(helper.getSourceReturnFromServer())) {
				forceUpdate = false;
			} else {
				return;
			}
		} else {
			long lastTime = helper.getLong(REFER_OF_SERVER_REQUEST_TIME, 0L);
			int lastVC = helper.getInt(REFER_OF_SERVER_REQUEST_VC, 0);
			long expire = helper.getSourceReturnFromServerExpire();
			// Refreshes when the stored expire, in seconds, has elapsed or the app version grew.
			// For example, an expire of 86400 is 86,400,000 ms, so a value stored 90,000,000 ms
			// ago is refetched.
			if (System.currentTimeMillis() - lastTime > expire * 1000L
					|| AndroidUtils.getVersionCode(mContext) > lastVC) {// 当前时间与上次获取及激活time
				forceUpdate = true;
			} else {
				return;
			}
		}
		startRequestRf(mContext, 1, forceUpdate);
	}

	/**
	 * Retries only while the stored value stays empty and the attempt number is below 3, giving at
	 * most attempts 1, 2 and 3. Strategies are requested only when this very call stored a new
	 * value.
	 */
	private static void startRequestRf(Context mContext, int time, boolean forceUpdate) {
		boolean saved = doRequest(mContext, time, forceUpdate);
		String refer = SharedPreferencesHelper.getInstance(mContext).getSourceReturnFromServer();
		if (TextUtils.isEmpty(refer)) {
			if (time < 3) {
				retryRequest(mContext, ++time, forceUpdate);
			}
		} else if (saved) {
			requestAdStrategies(mContext);
		}
	}

	private static void retryRequest(Context context, int time, boolean forceUpdate) {
		long delayTime = 0;
		// Attempt 2 runs after 1 minute and attempt 3 after 5 minutes; any other number gets a
		// delay of 0.
		switch (time) {
		case 2:
			delayTime = 60 * 1000;
			break;

		case 3:
			delayTime = 5 * 60 * 1000;
			break;
		}
		startAlarm(context, time, delayTime, forceUpdate);
	}

	public static void startAlarm(Context mContext, int requestTime, long delayTime,
			boolean forceUpdate) {
		Intent i = new Intent(mContext, HRAR.class);
		Uri data = Uri.parse("times://" + requestTime);
		i.setData(data);
		i.putExtra("forceUpdate", forceUpdate);
		AlarmUtil.startAlarm(mContext, System.currentTimeMillis() + delayTime, i);
	}

	/**
	 * 关闭alarm
	 * 
	 * @param mContext
	 */
	public static void cancelAlarm(Context mContext) {
		Intent i = new Intent(mContext, HRAR.class);
		AlarmUtil.cancelAlarm(mContext, i);
	}

	public static void requestServerRfAtAlarm(Context mContext, Intent intent) {
		Uri uri = intent.getData();
		// The forceUpdate choice survives the alarm through this extra and defaults to false.
		boolean forceUpdate = intent.getBooleanExtra("forceUpdate", false);
		if (uri != null) {
			try {
				// A missing or non-numeric host throws NumberFormatException, which is caught, so
				// no request is made.
				int time = Integer.valueOf(uri.getHost());
				String refer = SharedPreferencesHelper.getInstance(mContext)
						.getSourceReturnFromServer();
				// Once any value is stored, pending retries stop here.
				if (!TextUtils.isEmpty(refer)) {
					return;
				}
				startRequestRf(mContext, time, forceUpdate);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

	}

	public static boolean doRequest(Context mContext) {
		// Attempt 0 without forcing: the result is stored only if nothing is stored yet.
		return doRequest(mContext, 0, false);
	}

	/**
	 * 
	 * 
	 * @param mContext
	 * @return true:请求成功并已保存结果 false：未保存
	 */
	public static boolean doRequest(Context mContext, final int time, final boolean forceUpdate) {
		// With no URL configured, no network call is made and false is returned.
		if (TextUtils.isEmpty(HttpHelper.getRfDPLQueryUrl())) {
			return false;
		}
		CustomRESTClient customRESTClient = CustomRESTClient.create(mContext,
				HttpHelper.getRfDPLQueryUrl());
		customRESTClient.setRequestEntity(new RequestEntityImplEncrypt());
		customRESTClient.setEntityReader(new EntityReaderImplString());
		SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(mContext);
		try {
			Response rs = null;
			String appID = HttpHelper.getAnalyticsAppId();
			// A stored callback is parsed as JSON, after Utility.chinaToUnicode, and sent as the
			// "data" entity. Without one, the POST carries only the app id query. Any exception,
			// including malformed callback JSON, ends with false.
			if (TextUtils.isEmpty(helper.getDplCallBack())) {
				rs = customRESTClient.path(HttpHelper.getRfDPLQueryPath())
						.query(Base64.decode("YXBwaWQ=", "utf8"), appID).post();
				
			} else {
				JSONObject json = new JSONObject(Utility.chinaToUnicode(helper.getDplCallBack()));
				rs = customRESTClient.path(HttpHelper.getRfDPLQueryPath())
						.query(Base64.decode("YXBwaWQ=", "utf8"), appID)
						.entity("data", json).post();
			}
			return parseResponse(mContext, rs, forceUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private static void requestAdStrategies(Context mContext) {
		StrategyConfigRequester.requestAdStrategies(mContext, true);
	}

	/**
	 * Saves a non-empty callback first so that doRequest includes it, then runs the request
	 * synchronously on the calling thread.
	 */
	public static void startRequestServerVerify(Context mContext, String callback) {
		if (!TextUtils.isEmpty(callback)) {
			SharedPreferencesHelper.getInstance(mContext).saveDplCallBack(callback);
		}
		boolean saved = doRequest(mContext, 1, false);
		if (saved) {
			requestAdStrategies(mContext);
		}
	}

	/**
	 * Returns true only when a new value was written to preferences during this call.
	 */
	private static boolean parseResponse(Context mContext, Response rs, final boolean forceUpdate) {
		if (rs == null)
			return false;
		boolean isSuccessful = false;
		try {
			// Only an HTTP 200 reply with a non-empty body is examined; a missing "data" object
			// returns false.
			if (rs.getHttpStatus() == 200) {
				String jsonStr = (String) rs.getEntity();
				if (!TextUtils.isEmpty(jsonStr)) {
					String res = EU.d(jsonStr, -15);
					JSONObject data = new JSONObject(res).optJSONObject("data");
					if (data == null)
						return false;
					String refer = data
							.optString(Base64.decode("cmVmZXI=", "utf8"));
					String keyword = data
							.optString(Base64.decode("a2V5d29yZA==", "utf8"));
					long activateTime = data.optLong(Base64.decode("aW5zdGFsbA==",
							"utf8"));
					long expire = data.optLong(Base64.decode("ZXhwaXJl", "utf8"));

					SharedPreferencesHelper helper = SharedPreferencesHelper
							.getInstance(mContext);

					// Without forcing, the value is stored only if none exists and it is non-empty
					// and not "ok". With forcing, an existing value is overwritten unless the new
					// one is empty, "ok" or "na", compared ignoring case. So a forced "NA" stores
					// nothing.
					if (!forceUpdate) {
						if (TextUtils.isEmpty(helper.getSourceReturnFromServer())) {
							if (!TextUtils.isEmpty(refer) && !refer.equalsIgnoreCase("ok")) {
								helper.setSourceReturnFromServer(refer);
								helper.setRKeywordFromServer(keyword);
								helper.setLong(REFER_OF_SERVER_REQUEST_TIME,
										System.currentTimeMillis());
								helper.setInt(REFER_OF_SERVER_REQUEST_VC,
										AndroidUtils.getVersionCode(mContext));
								isSuccessful = true;
								notifyRfUpdated(false);
							}
						}
					} else {
						if (!(TextUtils.isEmpty(refer) || refer.equalsIgnoreCase("ok")
								|| refer.toLowerCase().equalsIgnoreCase("na"))) {
							helper.setSourceReturnFromServer(refer);
							helper.setRKeywordFromServer(keyword);
							helper.setLong(REFER_OF_SERVER_REQUEST_TIME, System.currentTimeMillis());
							helper.setInt(REFER_OF_SERVER_REQUEST_VC,
									AndroidUtils.getVersionCode(mContext));
							isSuccessful = true;
							notifyRfUpdated(false);
						}
					}
					// The activate time is written once: only when positive and no positive value
					// is stored yet.
					if (activateTime > 0 && helper.getSourceReturnFromServerActivateTime() <= 0L) {
						helper.setSourceReturnFromServerActivateTime(activateTime);
					}
					// Expire is kept only when positive, so a reply without it leaves the previous
					// lifetime in place.
					if (expire > 0L) {
						helper.setSourceReturnFromServerExpire(expire);
					}
					// The keyword event is posted at most once, guarded by a stored flag, even
					// when no value was stored in this call.
					if (!TextUtils.isEmpty(keyword) && !helper.getRKeywordFromServerIsCallback()) {
						helper.setRKeywordFromServerIsCallback();
						EventBus.getDefault().post(new EventKeywordResponse(keyword));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccessful;
	}

	/**
	 * The lazy flag is carried in EventOnSRefresh; parseResponse always passes false.
	 */
	public static void notifyRfUpdated(boolean lazy) {
		EventBus.getDefault().post(new EventOnSRefresh(lazy));
	}

	/**
	 * True when a server value is stored, or when the first entry of Utility.getSimTestParams is
	 * non-empty.
	 */
	public static boolean isRfUpdated(Context context) {
		if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(context)
				.getSourceReturnFromServer())) {
			return true;
		}
		return !TextUtils.isEmpty(Utility.getSimTestParams(context)[0]);
	}

}
