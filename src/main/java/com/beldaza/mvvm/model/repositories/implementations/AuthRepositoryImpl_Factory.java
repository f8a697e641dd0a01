/*
 * Builds AuthRepositoryImpl for dependency injection from a SharedPreferences provider and a
 * Scheduler provider, with no field injection step. Each get call asks both providers again and
 * constructs a new instance; the static newAuthRepositoryImpl does the same from values passed in.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Must supply the Scheduler qualified as sio, which the constructor takes as its io scheduler.
   */
  private final Provider<Scheduler> ioSchedulerProvider;

  public AuthRepositoryImpl_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    return new AuthRepositoryImpl(sharedPreferencesProvider.get(), ioSchedulerProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new AuthRepositoryImpl_Factory(sharedPreferencesProvider, ioSchedulerProvider);
  }

  public static AuthRepositoryImpl newAuthRepositoryImpl(SharedPreferences sharedPreferences,
      Scheduler ioScheduler) {
    return new AuthRepositoryImpl(sharedPreferences, ioScheduler);
  }
}
