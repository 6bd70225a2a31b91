/*
 * Stand-in for Play Core tasks: OnCompleteListener, called when a play-core Task completes.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
