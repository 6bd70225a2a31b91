/*
 * Shows a rating prompt that cannot be cancelled, hosted by a BaseActivity that is captured in
 * onAttach. The view and review manager are built once in onCreateView, and onActivityCreated then
 * stretches the window to full width. The negative button saves a flag and closes the prompt. The
 * positive button closes it and, 200 ms later, either starts the in-app review flow or opens the
 * store page, which is also the fallback when the review request fails.
 */
package com.free.document.manager.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.free.document.manager.R;
import com.free.document.manager.activity.BaseActivity;
import com.free.document.manager.database.AppData;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class CustomRateAlertDialog extends DialogFragment implements View.OnClickListener {
    TextView txt_title;
    View view;
    Button bt_positive,bt_negative;
    Context context;
    BaseActivity activity;
    private ReviewManager reviewManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a BaseActivity; any other host throws a ClassCastException here, before
        // the dialog appears.
        activity = (BaseActivity) context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls return the cached
        // view without rebuilding its listeners or the review manager.
        if (view == null) {
            // The no-title feature must be requested before the dialog's content is set, so it
            // comes before inflation.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            view = inflater.inflate(R.layout.dialog_rate, container, false);

            txt_title = view.findViewById(R.id.txt_title);
            bt_positive = view.findViewById(R.id.bt_positive);
            bt_negative = view.findViewById(R.id.bt_negative);

            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            bt_positive.setOnClickListener(this);
            bt_negative.setOnClickListener(this);

            // showRateApp uses this field, so it must not run before onCreateView has executed.
            reviewManager = ReviewManagerFactory.create(activity);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Full width, height fits content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showRateApp() {
        Task<ReviewInfo> task = reviewManager.requestReviewFlow();
        // The listener runs asynchronously after the dialog is gone, so it uses the activity and
        // context captured in onAttach.
        task.addOnCompleteListener(completedRequest -> {
            if (completedRequest.isSuccessful()) {
                ReviewInfo reviewInfo = completedRequest.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(completedFlow -> {
                });
            } else {
                activity.openPlayStore(context.getPackageName());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == bt_negative.getId()){
            // Only the negative button saves this flag; the positive path below dismisses without
            // saving it.
            AppData.save(context,"APP_UPDATE_16",true);
            dismiss();
        } else if (view.getId() == bt_positive.getId()){
            dismiss();
            // The 200 ms delay lets the dialog close before the review sheet or store page
            // appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Android M is API 23, so API 23 goes straight to the store and API 24 tries
                    // the in-app review.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        showRateApp();
                    }
                    else
                        activity.openPlayStore(context.getPackageName());
                }
            }, 200);
        }
    }

    public void openPlayStore(String packageName) {

    }
}
