/*
 * Sets the public mApi field of an existing AppRepositoryImpl, either from the stored provider
 * through injectMembers or from a given value through the static injectMApi, which the factory
 * calls right after construction.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import com.beldaza.mvvm.model.repositories.IApiVoiceBotTextRecognise;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppRepositoryImpl_MembersInjector implements MembersInjector<AppRepositoryImpl> {
  private final Provider<IApiVoiceBotTextRecognise> mApiProvider;

  public AppRepositoryImpl_MembersInjector(Provider<IApiVoiceBotTextRecognise> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<AppRepositoryImpl> create(
      Provider<IApiVoiceBotTextRecognise> mApiProvider) {
    return new AppRepositoryImpl_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(AppRepositoryImpl instance) {
    // Asks the provider on each call, so injecting again may replace the API instance.
    injectMApi(instance, mApiProvider.get());
  }

  public static void injectMApi(AppRepositoryImpl instance, IApiVoiceBotTextRecognise mApi) {
    instance.mApi = mApi;
  }
}
