// Stand-in for the Google Play services Tasks API Task (com.google.android.gms:play-services-tasks).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A finished operation: a result or an exception. Listeners run on the main thread, after the call
 * that adds them returns.
 */
public class Task<TResult> {
    private final TResult mResult;
    private final Exception mException;

    public Task(@Nullable TResult result, @Nullable Exception exception) {
        mResult = result;
        mException = exception;
    }

    @Nullable
    public TResult getResult() {
        return mResult;
    }

    @Nullable
    public Exception getException() {
        return mException;
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
