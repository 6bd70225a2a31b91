/*
 * Stand-in for Play in-app review: ReviewManager, which asks for (requestReviewFlow) and shows
 * (launchReviewFlow) the in-app review.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {

    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
