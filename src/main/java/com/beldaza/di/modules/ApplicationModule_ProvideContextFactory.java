/*
 * Wraps ApplicationModule's Context method as a Factory. get() takes the App from its provider and
 * passes it to the module. The result is null-checked before it is returned.
 */
package com.beldaza.di.modules;

import android.content.Context;

import com.beldaza.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  private final Provider<App> appProvider;

  public ApplicationModule_ProvideContextFactory(ApplicationModule module,
      Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Context get() {
    // The App provider is read on each get(), and the module is called again each time; any
    // caching happens in whoever wraps this Factory.
    return proxyProvideContext(module, appProvider.get());
  }

  public static ApplicationModule_ProvideContextFactory create(ApplicationModule module,
      Provider<App> appProvider) {
    return new ApplicationModule_ProvideContextFactory(module, appProvider);
  }

  public static Context proxyProvideContext(ApplicationModule instance, App app) {
    // A null Context from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideContext(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
