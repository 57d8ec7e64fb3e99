/*
 * When run, posts an EventWelcomeBackStrategy wrapping the strategy to the default EventBus for
 * subscribers.
 */
package com.yz.strategy.config.game;

import com.yz.strategy.Event;
import com.yz.strategy.Strategy;
import com.yz.strategy.Task;
import com.yz.strategy.eventbus.EventWelcomeBackStrategy;

import de.greenrobot.event.EventBus;

public class WelcomeBackTask extends Task {


    public WelcomeBackTask() {
        super();
    }

    @Override
    public void doExecute(Strategy strategy, Event event) {

        // The cast throws unless the strategy is a WelcomeBackStrategy.
        EventBus.getDefault().post(new EventWelcomeBackStrategy((WelcomeBackStrategy) strategy));

    }

}
