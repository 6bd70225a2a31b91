/*
 * Stand-in for the fingerprint library (com.multidots.fingerprintauth): FingerPrintAuthHelper, the
 * fingerprint reader. This machine has no reader, so starting a check reports
 * onNoFingerPrintHardwareFound to the callback (at once, as the real helper does when it finds no
 * hardware) and nothing is listened for.
 */
package com.multidots.fingerprintauth;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

public class FingerPrintAuthHelper {

    private final FingerPrintAuthCallback mCallback;

    private FingerPrintAuthHelper(FingerPrintAuthCallback callback) {
        mCallback = callback;
    }

    public static FingerPrintAuthHelper getHelper(@NonNull Context context, @NonNull FingerPrintAuthCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("context and callback must not be null");
        }
        return new FingerPrintAuthHelper(callback);
    }

    /** Tries to start listening; returns false (and tells the callback why) as there is no reader. */
    public boolean startAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCallback.onBelowMarshmallow();
        } else {
            mCallback.onNoFingerPrintHardwareFound();
        }
        return false;
    }

    /** Stops listening; nothing is listening here, so there is nothing to cancel. */
    public void stopAuth() {
    }
}
