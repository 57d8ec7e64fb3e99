/*
 * Event carrying one boolean, isF, set at construction.
 */
package com.yz.strategy.eventbus;

/**
 * Posted when a new refer from the server was stored.
 */
public class EventOnSRefresh {

	public boolean isF;

	public EventOnSRefresh(boolean isF) {
		super();
		this.isF = isF;
	}

}
