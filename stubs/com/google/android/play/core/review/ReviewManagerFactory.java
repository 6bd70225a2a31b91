/*
 * Stand-in for Play in-app review: ReviewManagerFactory. The manager it gives has no Play Store to
 * talk to: requestReviewFlow always fails (so callers fall back to opening the store listing) and
 * launchReviewFlow completes without showing anything, as the real one does when no review is due.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        final String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return CompletedTask.failure(new IllegalStateException(
                        "No Play Store on this device: cannot request a review flow for " + packageName + "."));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return CompletedTask.success(null);
            }
        };
    }
}
