/*
 * Dagger factory for the GsonConverterFactory. get() pulls a Gson from its provider and passes it
 * through the static proxy to RetrofitModule.provideGsonConverterFactory, which must not return
 * null.
 */
package com.beldaza.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitModule_ProvideGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
    private final RetrofitModule module;

    private final Provider<Gson> gsonProvider;

    public RetrofitModule_ProvideGsonConverterFactoryFactory(RetrofitModule module,
            Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public GsonConverterFactory get() {
        // Nothing is cached here, so each call asks the Gson provider again and calls the module
        // method again.
        return proxyProvideGsonConverterFactory(module, gsonProvider.get());
    }

    // 只是创建对象
    public static RetrofitModule_ProvideGsonConverterFactoryFactory create(
        RetrofitModule module,
            Provider<Gson> gsonProvider) {
        return new RetrofitModule_ProvideGsonConverterFactoryFactory(module, gsonProvider);
    }

    public static GsonConverterFactory proxyProvideGsonConverterFactory(
        RetrofitModule instance,
        Gson gson) {
        // A null result from the module method ends in a NullPointerException with the message
        // below rather than a null converter factory.
        return Preconditions.checkNotNull(
            instance.provideGsonConverterFactory(gson),
        "Cannot return null from a non-@Nullable @Provides method");
    }
}
