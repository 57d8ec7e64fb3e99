/* Stand-in for Google Mobile Ads (not served here): an error with its code and message. */
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "Code: " + mCode + " Message: " + mMessage;
    }
}
