package com.beldaza.mvvm.viewmodel.implementations.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.functions.Consumer;

/**
 * Subclasses pass themselves as the error consumer of their subscriptions, so every error ends in
 * defaultErrorHandling.
 */
public abstract class BaseErrorViewModel extends AndroidViewModel implements Consumer<Throwable> {

    public BaseErrorViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void accept(Throwable throwable) {
        defaultErrorHandling(throwable);
    }

    protected abstract void defaultErrorHandling(@Nullable Throwable throwable);
}
