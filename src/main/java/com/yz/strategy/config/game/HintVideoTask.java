/*
 * A Task that, when executed, hands its strategy to EventBus subscribers, wrapped in an
 * EventHintVideoStrategy.
 */
package com.yz.strategy.config.game;

import com.yz.strategy.Event;
import com.yz.strategy.Strategy;
import com.yz.strategy.Task;
import com.yz.strategy.eventbus.EventHintVideoStrategy;

import de.greenrobot.event.EventBus;

public class HintVideoTask extends Task {


    public HintVideoTask() {
        super();
    }

    /**
     * Posts to the default EventBus. The cast throws unless strategy is a HintVideoStrategy.
     */
    @Override
    public void doExecute(Strategy strategy, Event event) {

        EventBus.getDefault().post(new EventHintVideoStrategy((HintVideoStrategy) strategy));

    }

}
