/*
 * Wraps an InkRecoveryStrategy in one public field so it can travel as a single event object.
 */
package com.yz.strategy.eventbus;

import com.yz.strategy.config.game.InkRecoveryStrategy;

public class EventInkRecoveryStrategy {
	
	public InkRecoveryStrategy strategy;

	public EventInkRecoveryStrategy(InkRecoveryStrategy strategy) {
		super();
		this.strategy = strategy;
	}

}
