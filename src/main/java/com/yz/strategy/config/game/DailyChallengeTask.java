/*
 * When run, posts an EventDailyChallenge wrapping the strategy to the default EventBus for
 * subscribers.
 */
package com.yz.strategy.config.game;

import com.yz.strategy.Event;
import com.yz.strategy.Strategy;
import com.yz.strategy.Task;
import com.yz.strategy.eventbus.EventDailyChallenge;

import de.greenrobot.event.EventBus;

public class DailyChallengeTask extends Task {


    public DailyChallengeTask() {
        super();
    }

    @Override
    public void doExecute(Strategy strategy, Event event) {

        // The cast throws unless the strategy is a DailyChallengeStrategy.
        EventBus.getDefault().post(new EventDailyChallenge((DailyChallengeStrategy) strategy));

    }

}
