/*
 * Dagger factory for the RxJava2CallAdapterFactory. It needs no provider inputs, only the module
 * instance. Each get() delegates to the static proxy, which calls provideRxJava2CallAdapterFactory
 * and rejects a null result.
 */
package com.beldaza.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class RetrofitModule_ProvideRxJava2CallAdapterFactoryFactory implements Factory<RxJava2CallAdapterFactory> {
    private final RetrofitModule module;

    public RetrofitModule_ProvideRxJava2CallAdapterFactoryFactory(RetrofitModule module) {
        this.module = module;
    }

    @Override
    public RxJava2CallAdapterFactory get() {
        return proxyProvideRxJava2CallAdapterFactory(module);
    }
    // 只是创建对象
    public static RetrofitModule_ProvideRxJava2CallAdapterFactoryFactory create(RetrofitModule module) {
        return new RetrofitModule_ProvideRxJava2CallAdapterFactoryFactory(module);
    }

    public static RxJava2CallAdapterFactory proxyProvideRxJava2CallAdapterFactory(RetrofitModule instance) {
        // This path is shared by get() and by direct callers, and a non-null result from the
        // module is returned unchanged.
        return Preconditions.checkNotNull(instance.provideRxJava2CallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
