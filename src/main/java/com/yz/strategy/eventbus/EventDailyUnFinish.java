/*
 * Wraps a DailyUnFinishStrategy in one public field so it can travel as a single event object.
 */
package com.yz.strategy.eventbus;

import com.yz.strategy.config.game.DailyUnFinishStrategy;

public class EventDailyUnFinish {
	
	public DailyUnFinishStrategy strategy;

	public EventDailyUnFinish(DailyUnFinishStrategy strategy) {
		super();
		this.strategy = strategy;
	}

}
