/*
 * Maps each interactor interface to its implementation class. Both are Singleton, so every
 * injection point shares one instance of each.
 */
package com.beldaza.di.modules;

import com.beldaza.mvvm.model.interactors.implementations.AuthInteractorImpl;
import com.beldaza.mvvm.model.interactors.implementations.VoiceBotInteractorImpl;
import com.beldaza.mvvm.model.interactors.interfaces.IAuthInteractor;
import com.beldaza.mvvm.model.interactors.interfaces.IVoiceBotInteractor;

import dagger.Binds;
import dagger.Module;

import javax.inject.Singleton;

@Module
public interface InteractorsModule {

    /**
     * The binding adds no code. Requests for IAuthInteractor receive the AuthInteractorImpl
     * instance that the graph constructs.
     */
    @Singleton
    @Binds
    IAuthInteractor provideAuthInteractor(AuthInteractorImpl authInteractor);

    @Singleton
    @Binds
    IVoiceBotInteractor provideVoiceBotInteractor(VoiceBotInteractorImpl voiceBotInteractor);

}
