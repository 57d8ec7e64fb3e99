/*
 * The channel is a compile-time constant; the context argument is not read.
 */
package com.yz.common.release;

import android.content.Context;

/**
 * The release settings of this build: the market channel it is published on.
 */
public class ReleaseConfig {

    private static final String CHANNEL = "google";

    public static String getChannel(Context context) {
        return CHANNEL;
    }
}
