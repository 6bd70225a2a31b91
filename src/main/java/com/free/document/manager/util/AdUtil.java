/*
 * Provides an enableTestAds entry point whose body does nothing when called, and the interstitial
 * ad that free users see.
 */
package com.free.document.manager.util;

import android.app.Activity;

import com.free.document.manager.database.AppData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdUtil {
    public static void enableTestAds() {
    }

    /**
     * Loads an interstitial for a free user and shows it once it is loaded.
     */
    public static void showInterstitialAd(final Activity activity) {
        if (AppData.getBoolean(activity, AppData.HIDE_ADS))
            return;
        InterstitialAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });
    }
}
