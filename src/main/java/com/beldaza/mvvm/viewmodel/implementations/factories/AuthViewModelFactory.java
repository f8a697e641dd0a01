/*
 * Builds AuthViewModel instances for ViewModelProvider, passing in the application, the scheduler
 * qualified as "sui" and the auth interactor, all received through constructor injection. create
 * ignores the requested class and always returns an AuthViewModel, so the factory fits only
 * requests for that type.
 */
package com.beldaza.mvvm.viewmodel.implementations.factories;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.beldaza.App;
import com.beldaza.mvvm.model.interactors.interfaces.IAuthInteractor;
import com.beldaza.mvvm.viewmodel.implementations.AuthViewModel;

import io.reactivex.Scheduler;

import javax.inject.Inject;
import javax.inject.Named;

public class AuthViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    private final Application mApplication;
    private final Scheduler mUiScheduler;
    private final IAuthInteractor mAuthInteractor;

    @Inject
    public AuthViewModelFactory(App application,
                                @Named("sui") Scheduler uiScheduler,
                                IAuthInteractor authInteractor) {
        // The base class also receives the application, although create here replaces its default
        // construction.
        super(application);
        mApplication = application;
        mUiScheduler = uiScheduler;
        mAuthInteractor = authInteractor;
    }

    /**
     * A request for any other class still produces an AuthViewModel, and the unchecked cast to T
     * then fails with ClassCastException where the caller assigns the result.
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //noinspection unchecked
        return (T) new AuthViewModel(mApplication, mUiScheduler, mAuthInteractor);
    }

}
