/*
 * Stand-in for Google Mobile Ads: AdView, the banner. A plain, empty view group (inflatable from
 * XML layouts) that never loads an ad: loadAd only records the request, so nothing is shown and
 * the view takes no space unless the layout gives it some.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdRequest mLastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Accepts the request; no ad network is reached, so the banner stays empty. */
    public void loadAd(AdRequest adRequest) {
        if (adRequest == null) {
            throw new IllegalArgumentException("adRequest must not be null");
        }
        mLastRequest = adRequest;
    }
}
