/*
 * Wraps ApiModule's provider method as a Factory for the text-recognition API interface. The
 * Factory holds the module and a Retrofit provider. get() pulls a Retrofit from that provider and
 * passes it to the static proxy method. The proxy calls the module and rejects a null result.
 */
package com.beldaza.di.modules;

import com.beldaza.mvvm.model.repositories.IApiVoiceBotTextRecognise;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideVoiceBotTextRecogniseInterfaceFactory implements Factory<IApiVoiceBotTextRecognise> {
  private final ApiModule module;

  private final Provider<Retrofit> botRecogniseRetrofitProvider;

  public ApiModule_ProvideVoiceBotTextRecogniseInterfaceFactory(ApiModule module,
      Provider<Retrofit> botRecogniseRetrofitProvider) {
    this.module = module;
    this.botRecogniseRetrofitProvider = botRecogniseRetrofitProvider;
  }

  @Override
  public IApiVoiceBotTextRecognise get() {
    // The provider is queried on every call, so whether callers share one Retrofit depends on how
    // that provider is scoped.
    return proxyProvideVoiceBotTextRecogniseInterface(module, botRecogniseRetrofitProvider.get());
  }

  public static ApiModule_ProvideVoiceBotTextRecogniseInterfaceFactory create(ApiModule module,
      Provider<Retrofit> botRecogniseRetrofitProvider) {
    return new ApiModule_ProvideVoiceBotTextRecogniseInterfaceFactory(module, botRecogniseRetrofitProvider);
  }

  public static IApiVoiceBotTextRecognise proxyProvideVoiceBotTextRecogniseInterface(
      ApiModule instance, Retrofit botRecogniseRetrofit) {
    // A null from the module fails here with NullPointerException carrying this message, rather
    // than being injected.
    return Preconditions.checkNotNull(instance.provideVoiceBotTextRecogniseInterface(botRecogniseRetrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
