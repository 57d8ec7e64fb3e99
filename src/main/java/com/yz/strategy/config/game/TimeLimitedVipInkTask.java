/*
 * When run, posts an EventTimeLimitedVipInkStrategy wrapping the strategy to the default EventBus
 * for subscribers.
 */
package com.yz.strategy.config.game;

import com.yz.strategy.Event;
import com.yz.strategy.Strategy;
import com.yz.strategy.Task;
import com.yz.strategy.eventbus.EventTimeLimitedVipInkStrategy;

import de.greenrobot.event.EventBus;

public class TimeLimitedVipInkTask extends Task {


    public TimeLimitedVipInkTask() {
        super();
    }

    @Override
    public void doExecute(Strategy strategy, Event event) {

        // The cast throws unless the strategy is a TimeLimitedVipInkStrategy.
        EventBus.getDefault().post(new EventTimeLimitedVipInkStrategy((TimeLimitedVipInkStrategy) strategy));

    }

}
