/*
 * Event carrying one string, keyword, set at construction.
 */
package com.yz.strategy.eventbus;

/**
 * Posted once when the server's refer reply carries a keyword.
 */
public class EventKeywordResponse {

	public String keyword;

	public EventKeywordResponse(String keyword) {
		super();
		this.keyword = keyword;
	}

}
