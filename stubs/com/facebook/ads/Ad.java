/* Stand-in for Facebook Audience Network (not served here): the ad type passed to listener callbacks. */
package com.facebook.ads;

public interface Ad {
}
