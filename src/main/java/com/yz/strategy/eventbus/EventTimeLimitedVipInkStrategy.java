/*
 * Wraps a TimeLimitedVipInkStrategy in one public field so it can travel as a single event object.
 */
package com.yz.strategy.eventbus;

import com.yz.strategy.config.game.TimeLimitedVipInkStrategy;

public class EventTimeLimitedVipInkStrategy {
	
	public TimeLimitedVipInkStrategy strategy;

	public EventTimeLimitedVipInkStrategy(TimeLimitedVipInkStrategy strategy) {
		super();
		this.strategy = strategy;
	}

}
