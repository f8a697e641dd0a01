/*
 * Supplies a single shared implementation of the text-recognition API interface, made from the
 * Retrofit instance qualified as "rr".
 */
package com.beldaza.di.modules;

import com.beldaza.mvvm.model.repositories.IApiVoiceBotTextRecognise;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import retrofit2.Retrofit;

@Module
public class ApiModule {

    @Provides
    @Singleton
    IApiVoiceBotTextRecognise provideVoiceBotTextRecogniseInterface(@Named("rr") Retrofit botRecogniseRetrofit) {
        // Retrofit returns a proxy whose methods turn the interface's annotations into HTTP calls
        // through the given instance's client and base URL.
        return botRecogniseRetrofit.create(IApiVoiceBotTextRecognise.class);
    }
}
