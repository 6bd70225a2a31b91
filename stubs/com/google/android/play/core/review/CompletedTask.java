/*
 * Part of the Play in-app review stand-in: an already-completed play-core Task. Listeners added to
 * it are posted to the main looper, so they run on the main thread after the caller returns.
 */
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

final class CompletedTask<ResultT> extends Task<ResultT> {

    private final ResultT mResult;
    private final Exception mException;

    private CompletedTask(ResultT result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    static <T> CompletedTask<T> success(T result) {
        return new CompletedTask<>(result, null);
    }

    static <T> CompletedTask<T> failure(Exception exception) {
        return new CompletedTask<>(null, exception);
    }

    @Override
    public boolean isSuccessful() {
        return mException == null;
    }

    @Override
    public ResultT getResult() {
        if (mException != null) {
            throw new IllegalStateException("Task failed", mException);
        }
        return mResult;
    }

    @Override
    public Exception getException() {
        return mException;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(CompletedTask.this);
            }
        });
        return this;
    }
}
