/* Stand-in for Facebook Audience Network (not served here): the bidder token sent with bid requests, one
   random token for the life of the process. */
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    private static final String TOKEN = UUID.randomUUID().toString();

    public static String getBidderToken(Context context) {
        return TOKEN;
    }
}
