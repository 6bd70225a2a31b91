/*
 * Stand-in for the SweetAlert dialog library (com.cazaea.sweetalert): ProgressHelper, which colours
 * the spinning bar of a PROGRESS_TYPE SweetAlertDialog.
 */
package com.cazaea.sweetalert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ProgressHelper {

    private ProgressBar mProgressBar;
    private int mBarColor;
    private boolean mBarColorSet;

    ProgressHelper() {
    }

    void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
        apply();
    }

    public void setBarColor(int barColor) {
        mBarColor = barColor;
        mBarColorSet = true;
        apply();
    }

    private void apply() {
        if (mProgressBar != null && mBarColorSet) {
            mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(mBarColor));
        }
    }
}
