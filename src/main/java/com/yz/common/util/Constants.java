/*
 * Holds string keys for broadcast actions, intent extras and preferences; EXTRA_SIM_TEST_REFER
 * equals PREF_KEY_REFER and EXTRA_SIM_TEST_GAID equals PREF_KEY_GAID, so one key names both an
 * extra and a stored preference.
 */
package com.yz.common.util;

public class Constants {
    public final static String STRATEGY_TYPE_GROUP = "8"; // 策略类型

    public final static String ACTION_ALARM = "com.yz.acton.astr.alarm"; // 定时器
    public final static String EXTRA_SIM_TEST_REFER = "str";
    public final static String EXTRA_SIM_TEST_GAID = "stg";
    public final static String EXTRA_SIM_TEST_STOP = "ststp";
    public final static String ACTION_SIM_TEST = "com.yz.acton.st.rf"; // SIM测试广播action
    public final static String PREF_KEY_REFER = "str";
    public final static String PREF_KEY_GAID = "stg";
}
