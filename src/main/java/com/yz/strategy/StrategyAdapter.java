/*
 * Holds the registered strategies and picks, for an event, those whose conditions all hold right
 * now. getAvailableStrategyList runs each strategy that has a task through isAvailable, a chain of
 * checks ordered from in-memory state to persisted counters read from StrategySharedPreferences,
 * and reports every result back through saveResult. isAvailableForAcrossDay runs the same chain
 * with day boundaries taken from the strategy's hour window. The static hour helpers use the
 * device's default time zone.
 */
package com.yz.strategy;

import android.content.Context;

import com.yz.base.StrategyLauncher;
import com.yz.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * 策略适配器 通过监听事件进行策略触发
 */
public class StrategyAdapter {

    private Context mContext;
    public static StrategyAdapter mStrategyAdapter;

    /**
     * 该链表中每个策略只保存一次
     */
    private LinkedList<Strategy> strategiesRegistered;

    public StrategyAdapter(Context context) {
        strategiesRegistered = new LinkedList<>();
        mContext = context.getApplicationContext();
    }

    /**
     * 单例
     */
    public static StrategyAdapter getInstance(Context context) {
        // The shared instance is created by the first call; the context passed to any later call
        // is ignored.
        if (mStrategyAdapter == null) {
            mStrategyAdapter = new StrategyAdapter(context);
        }
        return mStrategyAdapter;
    }

    /**
     * 注册策略 对比去重
     */
    public void register(Strategy strategy) {
        // Duplicates are detected with equals, and registration order is the order in which
        // strategies are checked and returned.
        if (!strategiesRegistered.contains(strategy)) {
            strategiesRegistered.add(strategy);
        }
    }
    /**
     * 注册策略 对比去重
     */
    public void register(List<Strategy> list) {
        for (Strategy strategy: list) {
            register(strategy);
        }
    }
    /**
     * 取消注册策略
     */
    public void unregister(Strategy strategy) {
        strategiesRegistered.remove(strategy);
    }
    /**
     * 返回已注册策略的列表
     */
    public List<Strategy> getRegisteredStrategyList() {
        // Returns the live registry, so changes made through it alter what later calls see.
        return strategiesRegistered;
    }

    /**
     * 根据事件，获取可用的策略链表
     */
    public List<Strategy> getAvailableStrategyList(Event event) {
        List<Strategy> availableList = new ArrayList<>();

        for (Strategy strategy : strategiesRegistered) {
            // 1.根据条件检查 该策略的可用性
            if (strategy.getTask() == null){
                continue;
            }

            boolean isAvailable = isAvailable(strategy, event);

            if (isAvailable){
                availableList.add(strategy);
            }
            strategy.saveResult(isAvailable);

        }
        return availableList;
    }


    public boolean isAvailable(Strategy strategy, Event event) {
        // A global switch in StrategyLauncher; when it is off no strategy passes.
        // isAvailableForAcrossDay does not check it.
        if (!StrategyLauncher.mUseLsNotification) {
            return false;
        }

        if (strategy.getStatus() == Strategy.STATUS_EXECUTE) {
            return false;
        }

        if (!strategy.isEventAvailable(event)) {
            return false;
        }

        // onPrepare runs only for a matching event, and before isAllPass and every later getter in
        // the chain.
        strategy.onPrepare();

        if (strategy.isAllPass()) {
            return true;
        }

        // 策略禁用
        if (!strategy.isEnable()) {
            return false;
        }
        // 2.2 有效时长条件
        long validTime = strategy.getValidTime();
        long installTime = StrategySharedPreferences.getInstance(mContext).getInstallTime();
        // Blocks the strategy until validTime has passed since install; with a validTime of one
        // hour, an install at 10:00 keeps it out until 11:00.
        if (System.currentTimeMillis() < installTime + validTime) {
            return false;
        }
        // 任务执行时间
        if (!isHourInTimePeriod(strategy.getStartTime(), strategy.getEndTime())) {
            return false;
        }

        int times = strategy.getDisplayMaxTimes(); //获取该策略的触发显示次数

        // Daily count from getDisplayTimes, which also resets the stored count when the last
        // display was on an earlier calendar day.
        int oldTimes = StrategySharedPreferences.getInstance(mContext).getDisplayTimes(strategy);
        // 2.3 次数条件
        if (oldTimes >= times) {
            return false;
        }


        // 2.4 节流条件
        long lastDisplayTime = StrategySharedPreferences.getInstance(mContext).getLastDisplayTime(strategy);
        // 展示间隔
        long interval = strategy.getInterval();

        // Throttle: with a 30-minute interval and a last display at 12:00, events before 12:30 are
        // rejected.
        if (System.currentTimeMillis() < lastDisplayTime + interval) {
            return false;
        }

        //触发次数
        int triggerTimes = strategy.getTriggerTimes();

        if (triggerTimes > 1){   //大于1才算

            long savedTriggerTimes = StrategySharedPreferences.getInstance(mContext).getTriggerTimes(strategy);

            // The count is only read here; the modulo lets one in every triggerTimes events
            // through.
            if (savedTriggerTimes % triggerTimes != 0){
                return false;
            }
        }


        // Subclass hook, checked last, after all built-in limits have passed.
        if (!strategy.isLastConditionsPass()){
            return false;
        }

        return true;
    }

    public boolean isAvailableForAcrossDay(Strategy strategy, Event event) {

        // Same chain as isAvailable, except that the global switch is not consulted and the count
        // comes from getDisplayTimesForAcrossDay, so a 22-6 window counts 23:00 and the following
        // 03:00 as one day.
        if (strategy.getStatus() == Strategy.STATUS_EXECUTE) {
            return false;
        }

        if (!strategy.isEventAvailable(event)) {
            return false;
        }

        strategy.onPrepare();

        if (strategy.isAllPass()) {
            return true;
        }

        if (!strategy.isEnable()) {
            return false;
        }
        // 2.2 有效时长条件
        long validTime = strategy.getValidTime();
        long installTime = StrategySharedPreferences.getInstance(mContext).getInstallTime();
        if (System.currentTimeMillis() < installTime + validTime) {
            return false;
        }
        if (!isHourInTimePeriod(strategy.getStartTime(), strategy.getEndTime())) {
            return false;
        }

        int times = strategy.getDisplayMaxTimes(); //获取该策略的触发显示次数

        int oldTimes = StrategySharedPreferences.getInstance(mContext).getDisplayTimesForAcrossDay(strategy);
        // 2.3 次数条件
        if (oldTimes >= times) {
            return false;
        }


        // 2.4 节流条件
        long lastDisplayTime = StrategySharedPreferences.getInstance(mContext).getLastDisplayTime(strategy);
        // 展示间隔
        long interval = strategy.getInterval();

        if (System.currentTimeMillis() < lastDisplayTime + interval) {
            return false;
        }

        //触发次数
        int triggerTimes = strategy.getTriggerTimes();

        if (triggerTimes > 1){   //大于1才算

            long savedTriggerTimes = StrategySharedPreferences.getInstance(mContext).getTriggerTimes(strategy);

            if (savedTriggerTimes % triggerTimes != 0){
                return false;
            }
        }

        if (!strategy.isLastConditionsPass()){
            return false;
        }

        return true;


    }

    public static boolean isHourInTimePeriod(int startTime, int endTime) {

        int nowHour = getHourInDay(System.currentTimeMillis());

        boolean isInPeriod = false;
        // The end hour is exclusive. For 9-18, hour 17 is inside and 18 is not; for 22-6 the range
        // wraps past midnight, so 23 and 3 are inside and 12 is not; equal bounds mean the whole
        // day.
        if (endTime > startTime) {

            if (nowHour >= startTime && nowHour < endTime) {
                isInPeriod = true;
            }
        } else if (endTime < startTime) {
            if (nowHour >= startTime && nowHour < 24) {
                isInPeriod = true;
            } else if (nowHour >= 0 && nowHour < endTime) {
                isInPeriod = true;
            }

        } else {
            //全天
            isInPeriod = true;
        }
        return isInPeriod;
    }

    public static int getHourInDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Hour 0-23 in the device's default time zone.
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 根据class对象，返回已注册策略的实例
     * <p>
     * 若无则返回null
     */
    public <T> T getStrategyByClass(Class<T> cls) {
        for (Strategy strategy : strategiesRegistered) {
            // Returns the first match in registration order, and an instance of a subclass also
            // matches; the cast cannot fail because isInstance passed.
            if (cls.isInstance(strategy)) {
                return (T) strategy;
            }
        }
        return null;
    }

    /**
     * Maps a time to the date on which its window began, as given by TimeUtils.formatDate. For
     * window 22-6, 23:00 on the 5th and 03:00 on the 6th both give the 5th. Hours outside both
     * ranges return 0.
     */
    public static int whatCurrentDateOnStrategy(Strategy strategy, long lastDisplayTime) {
        // formatDate must return a digits-only string, otherwise Integer.valueOf throws.
        int date = Integer.valueOf(TimeUtils.formatDate(lastDisplayTime));

        int nowHour = getHourInDay(lastDisplayTime);

        int st = strategy.getStartTime();
        int et = strategy.getEndTime();

        // 跨天区间：开始时间之后属于当天，结束时间之前属于前一天
        if (nowHour >= st && nowHour < 24) {
            return date;
        } else if (nowHour >= 0 && nowHour < et) {
            // Stepping back 24 hours lands on the previous date, so early-morning hours belong to
            // the window that started the evening before.
            long previousDay = lastDisplayTime - 24 * 3600 * 1000;
            return Integer.valueOf(TimeUtils.formatDate(previousDay));
        }
        return 0;
    }
}
