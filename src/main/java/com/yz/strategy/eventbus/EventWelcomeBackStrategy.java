/*
 * Wraps a WelcomeBackStrategy in one public field so it can travel as a single event object.
 */
package com.yz.strategy.eventbus;

import com.yz.strategy.config.game.WelcomeBackStrategy;

public class EventWelcomeBackStrategy {
	
	public WelcomeBackStrategy strategy;

	public EventWelcomeBackStrategy(WelcomeBackStrategy strategy) {
		super();
		this.strategy = strategy;
	}

}
