/*
 * Wraps RetrofitModule's OkHttpClient method as a Factory. get() takes a Context from its provider
 * and passes it to the module. The module builds the client with fixed timeouts. The result is
 * null-checked before it is returned.
 */
package com.beldaza.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RetrofitModule_ProvideBotRecogniseOkHttpClientFactory implements Factory<OkHttpClient> {
  private final RetrofitModule module;

  private final Provider<Context> contextProvider;

  public RetrofitModule_ProvideBotRecogniseOkHttpClientFactory(RetrofitModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every get() builds a new client through the module. Reuse of a single client comes only from
    // scoping applied around this Factory.
    return proxyProvideBotRecogniseOkHttpClient(module, contextProvider.get());
  }

  public static RetrofitModule_ProvideBotRecogniseOkHttpClientFactory create(RetrofitModule module,
      Provider<Context> contextProvider) {
    return new RetrofitModule_ProvideBotRecogniseOkHttpClientFactory(module, contextProvider);
  }

  public static OkHttpClient proxyProvideBotRecogniseOkHttpClient(RetrofitModule instance,
      Context context) {
    // A null client from the module throws NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideBotRecogniseOkHttpClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
