/*
 * When run, posts an EventInkRecoveryStrategy wrapping the strategy to the default EventBus for
 * subscribers.
 */
package com.yz.strategy.config.game;

import com.yz.strategy.Event;
import com.yz.strategy.Strategy;
import com.yz.strategy.Task;
import com.yz.strategy.eventbus.EventInkRecoveryStrategy;

import de.greenrobot.event.EventBus;

public class InkRecoveryTask extends Task {


    public InkRecoveryTask() {
        super();
    }

    @Override
    public void doExecute(Strategy strategy, Event event) {

        // The cast throws unless the strategy is an InkRecoveryStrategy.
        EventBus.getDefault().post(new EventInkRecoveryStrategy((InkRecoveryStrategy) strategy));

    }

}
