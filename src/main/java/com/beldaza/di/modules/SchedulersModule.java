/*
 * Supplies four RxJava schedulers told apart only by their Named qualifier, so a consumer asking
 * for a name not declared here does not compile.
 */
package com.beldaza.di.modules;

import dagger.Module;
import dagger.Provides;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class SchedulersModule {

    @Provides
    @Singleton
    @Named("sui")
    Scheduler provideUiScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Provides
    @Singleton
    @Named("sio")
    Scheduler provideIoScheduler() {
        return Schedulers.io();
    }

    @Provides
    @Singleton
    @Named("sc")
    Scheduler provideComputationScheduler() {
        return Schedulers.computation();
    }

    /**
     * One thread, so database work runs in the order it was given.
     */
    @Provides
    @Singleton
    @Named("sd")
    Scheduler provideDatabaseScheduler() {
        // The singleton scope keeps one executor for the process; two instances would let database
        // work from different callers overlap.
        return Schedulers.from(Executors.newSingleThreadExecutor());
    }
}
