/*
 * Provides an enableTestAds entry point whose body does nothing when called.
 */
package com.free.document.manager.util;

public class AdUtil {
    public static void enableTestAds() {
    }
}
