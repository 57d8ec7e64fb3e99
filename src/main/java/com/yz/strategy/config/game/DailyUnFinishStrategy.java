/*
 * Loads the CommonConfig named "dailyUnFinish" in onPrepare and fires on screen-on events instead
 * of the alarm action used by CommonStrategy. When it fires, its task posts an event carrying this
 * strategy.
 */
package com.yz.strategy.config.game;

import android.content.Context;
import android.content.Intent;

import com.yz.strategy.Event;
import com.yz.strategy.Task;
import com.yz.strategy.config.CommonStrategy;
import com.yz.strategy.util.StrategyUtil;

public class DailyUnFinishStrategy extends CommonStrategy {


    public DailyUnFinishStrategy(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        // The configured name is used once the config is loaded; before that, or when none was
        // found, the name is "DaUnFi".
        if (mConfig != null) {
            return mConfig.getConfigName();
        }
        return "DaUnFi";
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        mConfig = StrategyUtil.getConfigByName(mContext, "dailyUnFinish");
    }

    @Override
    public Task getTask() {
        return new DailyUnFinishTask();
    }

    @Override
    public boolean isEventAvailable(Event ev) {
        if (ev == null) {
            return false;
        }
        return Intent.ACTION_SCREEN_ON.equals(ev.action);
    }


}
