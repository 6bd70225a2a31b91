/*
 * Stand-in for Google Mobile Ads: AdRequest. A request carries nothing here, since no ad network
 * is reached; it exists so callers can build one and hand it to AdView or InterstitialAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
