/*
 * Wraps a HintVideoStrategy in one public field so it can travel as a single event object.
 */
package com.yz.strategy.eventbus;

import com.yz.strategy.config.game.HintVideoStrategy;

public class EventHintVideoStrategy {
	
	public HintVideoStrategy strategy;

	public EventHintVideoStrategy(HintVideoStrategy strategy) {
		super();
		this.strategy = strategy;
	}

}
