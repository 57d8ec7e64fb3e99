/*
 * Wraps an action string that strategies match in isEventAvailable.
 */
package com.yz.strategy;

/**
 * 事件类型，当匹配到事件时才触发Strategy
 */
public class Event {

    public String action;

    public Event(String action) {
        this.action = action;
    }
}
