/* Stand-in for the Facebook SDK's AccessToken (not served here). Sign-in never happens here, so no
 * token is ever current. */
package com.facebook;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String userId;

    private AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }
}
