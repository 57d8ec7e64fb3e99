/* Stand-in for Facebook Audience Network (not served here): cache flags for interstitial loads; the
   stand-in ads keep nothing to cache, so the flags have no effect. */
package com.facebook.ads;

import java.util.EnumSet;

public enum CacheFlag {
    ;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}
