/*
 * Persists per-strategy display counts, last display times and trigger counts, plus the install
 * time, in one private preference file. Each key is a fixed prefix plus Strategy.getName. Display
 * counts are reset when read: the readers compare the last display time with now and, on a new
 * day, clear the stored count through the strategy and return 0. Writes use apply, so they are
 * queued to disk and the value is seen by later reads in the same process.
 */
package com.yz.strategy;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *   策略SharedPreferences工具
 *
 */
public class StrategySharedPreferences {


    public final static String PREF_FILE_NAME = "ADSTRATEGY";
    private static StrategySharedPreferences mStrategySharedPreferences;
    private Context mContext;
    public final static String PREF_LAST_DISPLAY_TIME ="STRATEGY_LAST_DISPLAY_TIME_"; // 上次广告弹出时间
    public final static String PREF_TIMES = "STRATEGY_TIMES_"; //  广告弹出次数，每天重置
    public final static String PREF_INSTALL_TIME = "INSTALL_TIME"; //  安装时间
    public final static String PREF_TRIGGER_TIMES = "TRIGGER_TIMES_"; //触发次数

    /**
     * The context from the first call is kept for the life of the process.
     */
    public static StrategySharedPreferences getInstance(Context context) {
        if (mStrategySharedPreferences == null) {
            mStrategySharedPreferences = new StrategySharedPreferences(context);
        }
        return mStrategySharedPreferences;
    }

    private StrategySharedPreferences(Context context) {
        this.mContext = context;
    }

    public SharedPreferences getPreferences() {
        // Looked up on each access rather than cached.
        return mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefNameLastTime(Strategy strategy) {

        return PREF_LAST_DISPLAY_TIME+strategy.getName();
    }
    //获取策略显示次数的key
    public static String getPrefNameTimes(Strategy strategy) {

        return PREF_TIMES+strategy.getName();
    }

    public static String getPrefNameTriggerTimes(Strategy strategy) {
        return PREF_TRIGGER_TIMES +strategy.getName();
    }

    /**
     * 设置广告最近显示的时间，用于广告显示节流
     * @param time
     */
    public void setLastDisplayTime(Strategy strategy, long time) {
        String prefNameLastTime = getPrefNameLastTime(strategy);
        getPreferences().edit().putLong(prefNameLastTime, time).apply();
    }

    /**
     * 获取广告最近显示的时间
     * @return
     */
    public long getLastDisplayTime(Strategy strategy) {
        String prefNameLastTime = getPrefNameLastTime(strategy);
        // Returns 0 when the strategy has never been displayed.
        return getPreferences().getLong(prefNameLastTime,0);
    }

    /**
     * 设置广告显示次数
     * @param times
     */
    public void setDisplayTimes(Strategy strategy, int times) {
        String prefNameTimes = getPrefNameTimes(strategy);
        // The same key holds both the calendar-day count and the window-day count.
        getPreferences().edit().putInt(prefNameTimes, times).apply();
    }

    /**
     * 获取广告显示次数（每天0重置）
     * @return
     */
    public int getDisplayTimes(Strategy strategy) {

        // Both dates are formatted as yyyyMMdd in the default time zone, so with displays at 23:59
        // and 00:01 the second read sees different days and returns 0.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");

        String today = simpledateformat.format(new Date());
        String lastDisplayDay = simpledateformat.format(new Date(getLastDisplayTime(strategy)));

        if (today.equals(lastDisplayDay)){
            String prefNameTimes = getPrefNameTimes(strategy);
            return getPreferences().getInt(prefNameTimes, 0);
        }else{
            strategy.clearTimes();
            return 0;
        }
    }

    public int getDisplayTimesForAcrossDay(Strategy strategy) {
        // Dates come from the strategy's hour window; when both times fall outside the window,
        // both dates are 0 and the stored count is kept.
        int lastDisplayDate = StrategyAdapter.whatCurrentDateOnStrategy(strategy, getLastDisplayTime(strategy));

        int currentDate = StrategyAdapter.whatCurrentDateOnStrategy(strategy, System.currentTimeMillis());

        if (currentDate == lastDisplayDate){
            String prefNameTimes = getPrefNameTimes(strategy);
            return getPreferences().getInt(prefNameTimes, 0);
        }else{
            strategy.clearTimes();
            return 0;
        }
    }

    public void setInstallTime(long installTime) {
        getPreferences().edit().putLong(PREF_INSTALL_TIME, installTime).apply();
    }

    //获取安装时间
    public long getInstallTime() {
        // Returns 0 until setInstallTime has been called.
        return getPreferences().getLong(PREF_INSTALL_TIME, 0);
    }

    //设置触发次数
    public void setTriggerTimes(Strategy strategy, long triggerTimes) {
        String prefNameTriggerTimes = getPrefNameTriggerTimes(strategy);
        getPreferences().edit().putLong(prefNameTriggerTimes, triggerTimes).apply();
    }

    public long getTriggerTimes(Strategy strategy) {
        String prefNameTriggerTimes = getPrefNameTriggerTimes(strategy);
        // The trigger count is stored as a long; StrategyAdapter takes it modulo getTriggerTimes.
        return getPreferences().getLong(prefNameTriggerTimes, 0);
    }

}
