/*
 * Wraps ApplicationModule's SharedPreferences method as a Factory. get() fetches the App from the
 * provider and hands it to the static proxy. The proxy calls the module and guards against a null
 * result.
 */
package com.beldaza.di.modules;

import android.content.SharedPreferences;

import com.beldaza.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  private final Provider<App> appProvider;

  public ApplicationModule_ProvideSharedPreferencesFactory(ApplicationModule module,
      Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public SharedPreferences get() {
    // The module method runs on every get(), so repeated calls return one shared object only if it
    // is scoped further up.
    return proxyProvideSharedPreferences(module, appProvider.get());
  }

  public static ApplicationModule_ProvideSharedPreferencesFactory create(ApplicationModule module,
      Provider<App> appProvider) {
    return new ApplicationModule_ProvideSharedPreferencesFactory(module, appProvider);
  }

  public static SharedPreferences proxyProvideSharedPreferences(ApplicationModule instance,
      App app) {
    // A null SharedPreferences from the module stops injection here with NullPointerException and
    // this message.
    return Preconditions.checkNotNull(instance.provideSharedPreferences(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
