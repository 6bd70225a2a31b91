/*
 * Stand-in for Play Core tasks: Task, the result of a Play Core call (here, the in-app review
 * calls), which is either successful with a result or failed with an exception.
 */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract boolean isSuccessful();

    /** The result of a successful task; throws for one that failed or has not completed. */
    public abstract ResultT getResult();

    public abstract Exception getException();

    /** Adds a listener that is called on the main thread once the task is complete. */
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
}
