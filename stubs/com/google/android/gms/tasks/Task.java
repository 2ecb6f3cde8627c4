// Stand-in for Play services Task: a finished result or failure, posted to listeners on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception failure;

    /** Failed when failure is non-null, else successful with result (which may be null). */
    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /**
     * The activity is ignored, so the listener still runs after it stops; Play services drops it
     * then.
     */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        if (failure == null) new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (failure != null) new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(failure));
        return this;
    }
}
