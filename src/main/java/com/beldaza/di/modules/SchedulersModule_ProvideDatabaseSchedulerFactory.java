/*
 * Dagger factory for the database Scheduler. get() calls the static proxy, which asks
 * SchedulersModule.provideDatabaseScheduler and throws a NullPointerException if it returns null.
 * The module instance given at construction is the only source.
 */
package com.beldaza.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class SchedulersModule_ProvideDatabaseSchedulerFactory implements Factory<Scheduler> {
    private final SchedulersModule module;

    public SchedulersModule_ProvideDatabaseSchedulerFactory(SchedulersModule module) {
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return proxyProvideDatabaseScheduler(module);
    }

    // 只是创建对象
    public static SchedulersModule_ProvideDatabaseSchedulerFactory create(SchedulersModule module) {
        return new SchedulersModule_ProvideDatabaseSchedulerFactory(module);
    }

    public static Scheduler proxyProvideDatabaseScheduler(SchedulersModule instance) {
        // The module method is called again on each invocation, and a non-null result is returned
        // as is.
        return Preconditions.checkNotNull(instance.provideDatabaseScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
