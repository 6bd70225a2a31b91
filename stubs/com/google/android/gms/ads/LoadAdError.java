/*
 * Stand-in for Google Mobile Ads: LoadAdError, the reason an ad did not load. With no ad network
 * every load ends with one of these.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
