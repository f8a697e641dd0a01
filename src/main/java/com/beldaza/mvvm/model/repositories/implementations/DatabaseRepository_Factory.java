/*
 * Lets Dagger build DatabaseRepository. create stores the scheduler and database providers, and
 * each get() call resolves both providers and returns a new repository. newDatabaseRepository
 * builds one from ready values instead.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import com.beldaza.mvvm.model.repositories.db.EqviDatabase;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class DatabaseRepository_Factory implements Factory<DatabaseRepository> {
    private final Provider<Scheduler> singleSchedulerProvider;
    private final Provider<EqviDatabase> databaseProvider;

    public DatabaseRepository_Factory(Provider<Scheduler> singleSchedulerProvider, Provider<EqviDatabase> databaseProvider) {
        this.singleSchedulerProvider = singleSchedulerProvider;
        this.databaseProvider = databaseProvider;
    }

    /**
     * Both Provider.get calls run on every call, and nothing is cached here, so each call yields a
     * separate repository.
     */
    @Override
    public DatabaseRepository get() {
        return new DatabaseRepository(
                singleSchedulerProvider.get(),
                databaseProvider.get()
        );
    }

    public static DatabaseRepository_Factory create(
            Provider<Scheduler> singleSchedulerProvider,
            Provider<EqviDatabase> databaseProvider
    ) {
        return new DatabaseRepository_Factory(
                singleSchedulerProvider,
                databaseProvider
        );
    }

    /**
     * Builds a repository directly from the given values and does not use the providers.
     */
    public static DatabaseRepository newDatabaseRepository(
            Scheduler singleScheduler,
            EqviDatabase database
    ) {
        return new DatabaseRepository(
                singleScheduler,
                database
        );
    }
}
