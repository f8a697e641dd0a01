/*
 * Dagger factory for the IO Scheduler. get() routes through the static proxy to
 * SchedulersModule.provideIoScheduler, which is called on every request, and a null result is
 * turned into a NullPointerException.
 */
package com.beldaza.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class SchedulersModule_ProvideIoSchedulerFactory implements Factory<Scheduler> {
    private final SchedulersModule module;

    public SchedulersModule_ProvideIoSchedulerFactory(SchedulersModule module) {
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return proxyProvideIoScheduler(module);
    }

    public static SchedulersModule_ProvideIoSchedulerFactory create(SchedulersModule module) {
        return new SchedulersModule_ProvideIoSchedulerFactory(module);
    }

    public static Scheduler proxyProvideIoScheduler(SchedulersModule instance) {
        // The same check is applied when this proxy is called directly without a factory instance.
        return Preconditions.checkNotNull(instance.provideIoScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
