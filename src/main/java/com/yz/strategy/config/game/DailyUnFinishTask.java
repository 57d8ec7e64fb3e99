/*
 * When run, posts an EventDailyUnFinish wrapping the strategy to the default EventBus for
 * subscribers.
 */
package com.yz.strategy.config.game;

import com.yz.strategy.Event;
import com.yz.strategy.Strategy;
import com.yz.strategy.Task;
import com.yz.strategy.eventbus.EventDailyUnFinish;

import de.greenrobot.event.EventBus;

public class DailyUnFinishTask extends Task {


    public DailyUnFinishTask() {
        super();
    }

    @Override
    public void doExecute(Strategy strategy, Event event) {

        // The cast throws unless the strategy is a DailyUnFinishStrategy.
        EventBus.getDefault().post(new EventDailyUnFinish((DailyUnFinishStrategy) strategy));

    }

}
