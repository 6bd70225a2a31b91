/*
 * Stand-in for Play in-app review: ReviewInfo, the token a successful requestReviewFlow gives.
 * Without a Play Store no request succeeds, so none is ever made.
 */
package com.google.android.play.core.review;

public abstract class ReviewInfo {

    ReviewInfo() {
    }
}
