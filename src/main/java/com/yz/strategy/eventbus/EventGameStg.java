package com.yz.strategy.eventbus;

/**
 * Posted after the strategy configs were requested again from the server; it carries no data.
 */
public class EventGameStg {

}
