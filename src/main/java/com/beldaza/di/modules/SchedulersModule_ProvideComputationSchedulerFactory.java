/*
 * Dagger factory for the computation Scheduler. get() goes through the static proxy to
 * SchedulersModule.provideComputationScheduler, and a null result becomes a NullPointerException.
 * The module is fixed at construction, so every Scheduler from this factory comes from that one
 * module instance.
 */
package com.beldaza.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class SchedulersModule_ProvideComputationSchedulerFactory implements Factory<Scheduler> {
    private final SchedulersModule module;

    public SchedulersModule_ProvideComputationSchedulerFactory(SchedulersModule module) {
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return proxyProvideComputationScheduler(module);
    }

    public static SchedulersModule_ProvideComputationSchedulerFactory create(SchedulersModule module) {
        return new SchedulersModule_ProvideComputationSchedulerFactory(module);
    }

    public static Scheduler proxyProvideComputationScheduler(SchedulersModule instance) {
        // The module method is called again on each invocation, and a non-null result is returned
        // unchanged.
        return Preconditions.checkNotNull(instance.provideComputationScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
