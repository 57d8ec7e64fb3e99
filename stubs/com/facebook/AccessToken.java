/* Stand-in for the Facebook SDK's AccessToken (not served here). Sign-in never happens here, so no
 * token is ever current. */
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static void setCurrentAccessToken(AccessToken token) {
    }
}
