/*
 * Stand-in for the SweetAlert dialog library (com.cazaea.sweetalert): SweetAlertDialog, a dialog of
 * one type (error, success, progress) showing a sign for its type (a spinner for progress), a
 * title, an optional content text and, except for progress, a confirm button. The confirm button
 * calls the confirm listener if one is set, otherwise it dismisses the dialog. Views carry the tags
 * "title_text", "content_text" and "confirm_button" (findViewWithTag on the decor view).
 */
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final ProgressHelper mProgressHelper = new ProgressHelper();
    private final TextView mTitleView;
    private final TextView mContentView;
    private final Button mConfirmButton;
    private OnSweetClickListener mConfirmClickListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (24 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        if (alertType == PROGRESS_TYPE) {
            // The library draws its own ProgressWheel view here; in this stub a platform
            // indeterminate ProgressBar, coloured through ProgressHelper, takes its place.
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            mProgressHelper.setProgressBar(progressBar);
            root.addView(progressBar);
        } else if (alertType == SUCCESS_TYPE || alertType == ERROR_TYPE) {
            TextView sign = new TextView(context);
            // The library draws animated tick and cross views; this stub shows a static text glyph
            // with no animation.
            sign.setText(alertType == SUCCESS_TYPE ? "\u2713" : "\u2715");
            sign.setTextColor(alertType == SUCCESS_TYPE ? Color.parseColor("#A5DC86") : Color.parseColor("#F27474"));
            sign.setTextSize(48);
            sign.setGravity(Gravity.CENTER);
            root.addView(sign);
        }

        mTitleView = new TextView(context);
        mTitleView.setTag("title_text");
        mTitleView.setTextSize(20);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setTextColor(Color.parseColor("#575757"));
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView);

        mContentView = new TextView(context);
        mContentView.setTag("content_text");
        mContentView.setTextSize(14);
        mContentView.setTextColor(Color.parseColor("#797979"));
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setVisibility(View.GONE);
        root.addView(mContentView);

        mConfirmButton = new Button(context);
        mConfirmButton.setTag("confirm_button");
        mConfirmButton.setText(android.R.string.ok);
        mConfirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    // At this point the library dismisses with an exit animation; this stub closes
                    // the dialog at once.
                    dismiss();
                }
            }
        });
        root.addView(mConfirmButton);

        setContentView(root);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleView.setText(text);
        mTitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentView.setText(text);
        mContentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }
}
