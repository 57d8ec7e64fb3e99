/*
 * Base for an ad strategy: subclasses supply its limits (max daily displays, interval, valid time,
 * hour window, trigger period), and StrategyAdapter reads them to decide whether it is eligible. A
 * strategy is idle until Task.execute calls onExecute, and it returns to idle through onStop or
 * one of the onDisplay methods. The display methods also persist the display count and time
 * through StrategySharedPreferences, keyed by getName.
 */
package com.yz.strategy;

import android.content.Context;

/**
 * 广告策略基类
 */
public abstract class Strategy {

    public Context mContext;

    public static final int STATUS_STOP = 0;
    public static final int STATUS_EXECUTE = 1;

    /**
     * STATUS_EXECUTE makes StrategyAdapter reject this strategy until onStop resets it.
     */
    private int mStatus = STATUS_STOP;

    public Strategy(Context context) {
        // Keeps only the application context, so a strategy does not hold on to the caller's
        // screen.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 获取 mContext
     *
     * @return mContext
     */
    public Context getContext() {
        return mContext;
    }


    /**
     * 策略执行任务前的准备
     */
    public abstract void onPrepare();

    /**
     * 判断监听的事件是否有效
     *
     * @param event 触发事件
     * @return true:事件有效 or false:事件无效
     */
    public abstract boolean isEventAvailable(Event event);

    /**
     * 策略是否有效
     * @return true:策略有效 or false:策略无效
     */
    public abstract boolean isEnable();

    /**
     *
     * @return true：策略里所有条件（除去任务外）都通过
     */
    public boolean isAllPass() {
        // When overridden to return true, StrategyAdapter accepts the strategy right after the
        // status and event checks and skips every other limit.
        return false;
    }

    public boolean isForceEnable() {
        return false;
    }
    /**
     * @return 策略自定义条件判断是否都通过  无需判断就是默认true
     */
    public boolean isLastConditionsPass(){
        return true;
    }

    /**
     * @return 策略触发最大次数
     */
    public abstract int getDisplayMaxTimes();

    /**
     * @return 触发间隔
     */
    public abstract long getInterval();

    /**
     * @return 策略有效时长
     */
    public abstract long getValidTime();

    /**
     * @return 策略对应的任务
     */
    public abstract Task getTask();

    /**
     * @return 任务开始的时间hour
     */
    public abstract int getStartTime();

    /**
     * @return 任务结束的时间hour
     */
    public abstract int getEndTime();

    /**
     * @return 触发多少次才可执行一次，1:代表每次都有机会
     */
    public int getTriggerTimes() {
        // Values of 1 or less turn the trigger-period check off; with 3, a check passes only when
        // the stored trigger count is 0, 3, 6 and so on.
        return 1;
    }

    /**
     * Suffix of every preference key for this strategy, so two strategies with the same name share
     * counters and times.
     */
    public abstract String getName();

    public abstract int getAdType();

    /**
     * 执行任务
     */
    public void onExecute() {
        mStatus = STATUS_EXECUTE;
    }

    /**
     * 任务展示后：累加次数、记录时间并结束
     */
    public void onDisplay() {
        // The count is bumped before the time is saved because getDisplayTimes compares the
        // previous display day with today; saving the new time first would keep a count left over
        // from an earlier day.
        addTimes();
        setDisplayLastTime();
        onStop();
    }

    /**
     * 跨天任务执行
     */
    public void onDisplayForAcrossDay() {
        // Same order as onDisplay, but the day check follows the strategy's hour window instead of
        // the calendar day.
        addTimesForAcrossDay();
        setDisplayLastTime();
        onStop();
    }

    /**
     * 结束执行任务
     */
    public void onStop() {
        mStatus = STATUS_STOP;
    }

    /**
     * 获取当前状态 是否执行中
     *
     * @return s
     */
    public int getStatus() {
        return mStatus;
    }

    public void notifyTriggerTimes() {
    }

    /**
     * 通知结果
     *
     * @param isPass true:条件都通过 or false:条件都不通过
     */
    public void saveResult(boolean isPass) {

    }

    /**
     * 记录上次广告触发时间
     */
    protected void setDisplayLastTime() {
        StrategySharedPreferences.getInstance(mContext).setLastDisplayTime(this, System.currentTimeMillis());
    }

    /**
     * @return 返回上次触发时间
     */
    public long getDisplayLastTime() {
        return StrategySharedPreferences.getInstance(mContext).getLastDisplayTime(this);
    }

    /**
     * 添加广告触发次数
     */
    protected void addTimes() {
        StrategySharedPreferences instance = StrategySharedPreferences.getInstance(mContext);
        int oldTimes = instance.getDisplayTimes(this);
        instance.setDisplayTimes(this, oldTimes + 1);
    }

    protected void addTimesForAcrossDay() {
        StrategySharedPreferences instance = StrategySharedPreferences.getInstance(mContext);
        int oldTimes = instance.getDisplayTimesForAcrossDay(this);
        instance.setDisplayTimes(this, oldTimes + 1);
    }

    protected void clearTimes() {
        StrategySharedPreferences instance = StrategySharedPreferences.getInstance(mContext);
        instance.setDisplayTimes(this, 0);
    }

    /**
     * 广告优先级
     */
    public static class AdPriority {
        /**
         * key 是广告id
         */
        public String adKey;
        public int adNetwork;
    }
}
