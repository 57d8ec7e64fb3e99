/*
 * Empty class with no fields or methods, usable only as a marker event type.
 */
package com.yz.strategy.eventbus;

public class EventAdConfigResponse {

}
