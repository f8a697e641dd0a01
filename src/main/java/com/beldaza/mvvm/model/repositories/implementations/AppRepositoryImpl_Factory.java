/*
 * Builds AppRepositoryImpl for dependency injection in two steps: the constructor gets
 * SharedPreferences, then the API is set on the mApi field. Each get call asks both providers
 * again and returns a new instance; newAppRepositoryImpl alone skips the second step and leaves
 * mApi null.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import android.content.SharedPreferences;

import com.beldaza.mvvm.model.repositories.IApiVoiceBotTextRecognise;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRepositoryImpl_Factory implements Factory<AppRepositoryImpl> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<IApiVoiceBotTextRecognise> mApiProvider;

  public AppRepositoryImpl_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IApiVoiceBotTextRecognise> mApiProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.mApiProvider = mApiProvider;
  }

  @Override
  public AppRepositoryImpl get() {
    // mApi is still null at this point, so the AppRepositoryImpl constructor must not use the API.
    AppRepositoryImpl instance = newAppRepositoryImpl(sharedPreferencesProvider.get());
    AppRepositoryImpl_MembersInjector.injectMApi(instance, mApiProvider.get());
    return instance;
  }

  public static AppRepositoryImpl_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IApiVoiceBotTextRecognise> mApiProvider) {
    return new AppRepositoryImpl_Factory(sharedPreferencesProvider, mApiProvider);
  }

  public static AppRepositoryImpl newAppRepositoryImpl(SharedPreferences sharedPreferences) {
    return new AppRepositoryImpl(sharedPreferences);
  }
}
