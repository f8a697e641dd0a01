/*
 * Dagger factory that builds the bot-recognise Retrofit instance. Each get() asks its three
 * providers for an OkHttpClient, an RxJava2 call adapter factory and a Gson converter factory,
 * then hands them to RetrofitModule.provideBotRecogniseRetrofit through the static proxy method.
 * The static create method only wires the module and providers into a new factory. Nothing is
 * cached here, so each get() queries every provider once and calls the module method once.
 */
package com.beldaza.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitModule_ProvideBotRecogniseRetrofitFactory implements Factory<Retrofit> {
    private final RetrofitModule module;
    /**
     * Providers are queried on each get() rather than at construction, so whether the values are
     * shared depends on how each provider was bound.
     */
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;
    private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

    public RetrofitModule_ProvideBotRecogniseRetrofitFactory(
            RetrofitModule module,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
            Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
        this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    }

    // 提供结果
    @Override
    public Retrofit get() {
        //  调用相应的这个`module`
        return proxyProvideBotRecogniseRetrofit(
                module,
                okHttpClientProvider.get(),
                rxJava2CallAdapterFactoryProvider.get(),
                gsonConverterFactoryProvider.get()
        );
    }

    // 通过上面的透传
    public static RetrofitModule_ProvideBotRecogniseRetrofitFactory create(
            RetrofitModule module,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider,
            Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
        return new RetrofitModule_ProvideBotRecogniseRetrofitFactory(module, okHttpClientProvider, rxJava2CallAdapterFactoryProvider, gsonConverterFactoryProvider);

    }

    // 代理方法，
    public static Retrofit proxyProvideBotRecogniseRetrofit(
            RetrofitModule instance,
            OkHttpClient okHttpClient,

            RxJava2CallAdapterFactory rxJava2CallAdapterFactory,
            GsonConverterFactory gsonConverterFactory) {
        // Preconditions.checkNotNull throws a NullPointerException carrying the message below when
        // the module method returns null, so a null Retrofit never reaches an injection site.
        return Preconditions.checkNotNull(
                //还是调用到了RetrofitModule中的方法
                instance.provideBotRecogniseRetrofit(
                        okHttpClient,
                        rxJava2CallAdapterFactory,
                        gsonConverterFactory)
                , "Cannot return null from a non-@Nullable @Provides method");
    }
}
