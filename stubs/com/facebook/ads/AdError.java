/* Stand-in for Facebook Audience Network (not served here): a load error with its code. */
package com.facebook.ads;

public class AdError {
    private final int mErrorCode;

    public AdError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
