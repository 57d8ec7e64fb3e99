/*
 * Wraps a DailyChallengeStrategy in one public field so it can travel as a single event object.
 */
package com.yz.strategy.eventbus;

import com.yz.strategy.config.game.DailyChallengeStrategy;

public class EventDailyChallenge {
	
	public DailyChallengeStrategy strategy;

	public EventDailyChallenge(DailyChallengeStrategy strategy) {
		super();
		this.strategy = strategy;
	}

}
