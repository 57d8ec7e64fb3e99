package com.yz.common.eventbus;

/**
 * Posted when the advertising id is first obtained.
 */
public class EventAdvertisingIdObtained {
}
