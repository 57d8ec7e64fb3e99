/*
 * Loads the CommonConfig named "HtVd" in onPrepare and fires on screen-on events instead of
 * CommonStrategy's alarm action. Its task is a HintVideoTask, whose code is not in this document.
 */
package com.yz.strategy.config.game;

import android.content.Context;
import android.content.Intent;

import com.yz.strategy.Event;
import com.yz.strategy.Task;
import com.yz.strategy.config.CommonStrategy;
import com.yz.strategy.util.StrategyUtil;

public class HintVideoStrategy extends CommonStrategy {


    public HintVideoStrategy(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        // The configured name is used once the config is loaded; before that, or when none was
        // found, the name is "HtVd".
        if (mConfig != null) {
            return mConfig.getConfigName();
        }
        return "HtVd";
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        mConfig = StrategyUtil.getConfigByName(mContext, "HtVd");
    }

    @Override
    public Task getTask() {
        return new HintVideoTask();
    }

    @Override
    public boolean isEventAvailable(Event ev) {
        if (ev == null) {
            return false;
        }
        return Intent.ACTION_SCREEN_ON.equals(ev.action);
    }


}
