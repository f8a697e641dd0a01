/*
 * Dagger factory whose get() and create() are thin wrappers. The null check lives only in the
 * static proxy, which asks SchedulersModule.provideUiScheduler on each call.
 */
package com.beldaza.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

/**
 * 供给UI线程任务的RxJava scheduler。
 */
public final class SchedulersModule_ProvideUiSchedulerFactory implements Factory<Scheduler> {
    // 把下面提供的方法放到这个module中运行，返回实际结果
    private final SchedulersModule module;

    public SchedulersModule_ProvideUiSchedulerFactory(SchedulersModule module) {
        this.module = module;
    }

    @Override
    // 主要的调用方法
    public Scheduler get() {
        return proxyProvideUiScheduler(module);
    }

    // 只是创建对象
    public static SchedulersModule_ProvideUiSchedulerFactory create(SchedulersModule module) {
        return new SchedulersModule_ProvideUiSchedulerFactory(module);
    }

    public static Scheduler proxyProvideUiScheduler(SchedulersModule instance) {
        // A null from the module throws a NullPointerException with this message, and a non-null
        // result is returned unchanged.
        return Preconditions.checkNotNull(instance.provideUiScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
