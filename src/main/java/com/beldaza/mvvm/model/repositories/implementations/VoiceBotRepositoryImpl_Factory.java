/*
 * Supplies VoiceBotRepositoryImpl instances to Dagger. get() takes one value from each of the five
 * providers and passes them in constructor order. The static helpers build either the factory from
 * providers or a repository directly from ready values. The factory keeps no instance, so each
 * get() call creates a new repository with whatever the providers return at that moment.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldaza.mvvm.model.repositories.IApiVoiceBotTextRecognise;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class VoiceBotRepositoryImpl_Factory implements Factory<VoiceBotRepositoryImpl> {
    /**
     * Providers are stored without being resolved; nothing is fetched from them until get() runs.
     */
    private final Provider<Context> contextProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<IApiVoiceBotTextRecognise> apiVoiceBotTextRecogniseProvider;
    private final Provider<Scheduler> ioSchedulerProvider;
    private final Provider<Scheduler> computationSchedulerProvider;

    public VoiceBotRepositoryImpl_Factory(
            Provider<Context> contextProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<IApiVoiceBotTextRecognise> apiVoiceBotTextRecogniseProvider,
            Provider<Scheduler> ioSchedulerProvider,
            Provider<Scheduler> computationSchedulerProvider
    ) {
        this.contextProvider = contextProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.apiVoiceBotTextRecogniseProvider = apiVoiceBotTextRecogniseProvider;
        this.ioSchedulerProvider = ioSchedulerProvider;
        this.computationSchedulerProvider = computationSchedulerProvider;
    }

    /**
     * The argument order must match the constructor. Both scheduler providers have the same type,
     * so swapping ioSchedulerProvider and computationSchedulerProvider would still compile but
     * would hand the repository each other's scheduler.
     */
    @Override
    public VoiceBotRepositoryImpl get() {
        return new VoiceBotRepositoryImpl(
                contextProvider.get(),
                sharedPreferencesProvider.get(),
                apiVoiceBotTextRecogniseProvider.get(),
                ioSchedulerProvider.get(),
                computationSchedulerProvider.get()
        );
    }

    /**
     * Static entry point that only forwards the five providers to the constructor.
     */
    public static VoiceBotRepositoryImpl_Factory create(
            Provider<Context> contextProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<IApiVoiceBotTextRecognise> apiVoiceBotTextRecogniseProvider,
            Provider<Scheduler> ioSchedulerProvider,
            Provider<Scheduler> computationSchedulerProvider
    ) {
        return new VoiceBotRepositoryImpl_Factory(
                contextProvider,
                sharedPreferencesProvider,
                apiVoiceBotTextRecogniseProvider,
                ioSchedulerProvider,
                computationSchedulerProvider
        );
    }

    /**
     * Builds a repository straight from the given values and does not use the providers, so the
     * caller supplies the schedulers in I/O-then-computation order.
     */
    public static VoiceBotRepositoryImpl newVoiceBotRepositoryImpl(
            Context context,
            SharedPreferences sharedPreferences,
            IApiVoiceBotTextRecognise apiVoiceBotTextRecognise,
            Scheduler ioScheduler,
            Scheduler computationScheduler
    ) {
        return new VoiceBotRepositoryImpl(
                context,
                sharedPreferences,
                apiVoiceBotTextRecognise,
                ioScheduler,
                computationScheduler
        );
    }
}
