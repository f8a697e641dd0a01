/*
 * Builds VoiceBotViewModel instances for ViewModelProvider from the application, the scheduler
 * qualified as "sui" and the voice bot interactor, all received through constructor injection.
 * create ignores the requested class and always returns a VoiceBotViewModel, so the factory fits
 * only requests for that type.
 */
package com.beldaza.mvvm.viewmodel.implementations.factories;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.beldaza.App;
import com.beldaza.mvvm.model.interactors.interfaces.IVoiceBotInteractor;
import com.beldaza.mvvm.viewmodel.implementations.VoiceBotViewModel;

import io.reactivex.Scheduler;

import javax.inject.Inject;
import javax.inject.Named;

public class VoiceBotViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    private final Application mApplication;
    private final Scheduler mUiScheduler;
    private final IVoiceBotInteractor mVoiceBotInteractor;

    @Inject
    public VoiceBotViewModelFactory(App application,
                                    @Named("sui") Scheduler uiScheduler,
                                    IVoiceBotInteractor voiceBotInteractor) {
        // The base class also receives the application, although create here replaces its default
        // construction.
        super(application);
        mApplication = application;
        mUiScheduler = uiScheduler;
        mVoiceBotInteractor = voiceBotInteractor;
    }

    /**
     * Any other requested class still produces a VoiceBotViewModel, so the unchecked cast to T
     * fails with ClassCastException where the caller assigns the result.
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        //noinspection unchecked
        return (T) new VoiceBotViewModel(mApplication, mUiScheduler, mVoiceBotInteractor);
    }

}
