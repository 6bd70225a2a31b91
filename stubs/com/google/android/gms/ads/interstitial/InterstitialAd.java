/*
 * Stand-in for Google Mobile Ads: InterstitialAd. No ad network is reachable, so load always
 * reports a failure (no fill) to the callback, posted to the main looper as the real SDK
 * delivers its callbacks on the main thread. No instance is ever created.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    InterstitialAd() {
    }

    public abstract void show(Activity activity);

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        if (context == null || adUnitId == null || adRequest == null || loadCallback == null) {
            throw new IllegalArgumentException("context, adUnitId, adRequest and loadCallback must not be null");
        }
        // 3 is the real SDK's "no fill" code: no ad was available.
        final LoadAdError error = new LoadAdError(3, "No ad network on this device; no ad for " + adUnitId + ".");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }
}
