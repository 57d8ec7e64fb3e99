package ym.android.analytics;

/**
 * Parameter names used for analytics hits.
 * 
 * 
 */
public class Fields {
	/**
	 * This field is neither final nor read here, so any code can change it at runtime.
	 */
	public static boolean DEBUG = true;
	/* Tracking */
	public static final String HIT_TIME = "&ht";
	public static final String HIT_TYPE = "&t";

	/* uuid */
	public static final String UID = "uid";
	/* channel id */
	public static final String CHANNEL_ID = "chan";
	/* client information */
	public static final String ANDROID_VERSION = "svc";
	public static final String DEVICE_MODEL = "device";
	public static final String CLIENT_VERSION = "cvc";
	public static final String NETWORK = "network";
	public static final String ANDROID_ID = "adid";
	public static final String GAID = "gaid";
	public static final String SIMCODE = "simcode";

	/**
	 * Hit type codes, kept apart from the string parameter names above.
	 */
	public static final int TYPE_EVENT = 0;
	public static final int TYPE_BASIC = 1;
	/* Events */
	public static final String EVENT_ACTION = "&ea";
	public static final String EVENT_CATEGORY = "&ec";
	public static final String EVENT_NAME = "&en";

	public static final String VIEW_NAME = "&vn";

	private Fields() {
	};

	/**
	 * Returns the parameter name of a content group.
	 * 
	 * @param number
	 *            a number starting at 1.
	 * @return The string "&cg<number>"
	 */
	public static String contentGroup(int number) {
		return getParam("&cg", number);
	}

	/**
	 * Returns the parameter name of a custom dimension.
	 * 
	 * @param index
	 *            a number starting at 1.
	 * @return The string "&cd<index>"
	 */
	public static String customDimension(int index) {
		return getParam("&cd", index);
	}

	/**
	 * Returns the parameter name of a custom metric.
	 * 
	 * @param index
	 *            a number starting at 1.
	 * @return The string "&cm<index>"
	 */
	public static String customMetric(int index) {
		return getParam("&cm", index);
	}

	/**
	 * Numbers below 1 give an empty name instead of throwing. Example: customDimension(3) gives
	 * "&cd3", and customDimension(0) gives "".
	 */
	private static String getParam(String param, int number) {
		if (number < 1) {
			return "";
		}
		return param + number;
	}

}
