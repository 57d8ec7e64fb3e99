/*
 * Loads the CommonConfig named "TmVik" in onPrepare and fires on screen-on events instead of
 * CommonStrategy's alarm action. When it fires, its task posts an event carrying this strategy.
 */
package com.yz.strategy.config.game;

import android.content.Context;
import android.content.Intent;

import com.yz.strategy.Event;
import com.yz.strategy.Task;
import com.yz.strategy.config.CommonStrategy;
import com.yz.strategy.util.StrategyUtil;

public class TimeLimitedVipInkStrategy extends CommonStrategy {


    public TimeLimitedVipInkStrategy(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        // The configured name is used once the config is loaded; before that, or when none was
        // found, the name is "TmVik".
        if (mConfig != null) {
            return mConfig.getConfigName();
        }
        return "TmVik";
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        mConfig = StrategyUtil.getConfigByName(mContext, "TmVik");
    }

    @Override
    public Task getTask() {
        return new TimeLimitedVipInkTask();
    }

    @Override
    public boolean isEventAvailable(Event ev) {
        if (ev == null) {
            return false;
        }
        return Intent.ACTION_SCREEN_ON.equals(ev.action);
    }


}
