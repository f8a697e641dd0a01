/*
 * Implements Dagger's MembersInjector for MainActivity. It keeps a Provider of the view-model
 * factory. On injectMembers, it takes one factory from the Provider and assigns it to the
 * activity's package-visible mVoiceBotViewModelFactory field. The static helper sets that field
 * directly from a given factory.
 */
package com.beldaza.mvvm.view.activities;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ViewModelProvider.AndroidViewModelFactory> mVoiceBotViewModelFactoryProvider;

  public MainActivity_MembersInjector(
      Provider<ViewModelProvider.AndroidViewModelFactory> mVoiceBotViewModelFactoryProvider) {
    this.mVoiceBotViewModelFactoryProvider = mVoiceBotViewModelFactoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ViewModelProvider.AndroidViewModelFactory> mVoiceBotViewModelFactoryProvider) {
    return new MainActivity_MembersInjector(mVoiceBotViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Provider.get runs on each injection, so whether MainActivity instances share one factory
    // depends on how the provider is bound.
    injectMVoiceBotViewModelFactory(instance, mVoiceBotViewModelFactoryProvider.get());
  }

  public static void injectMVoiceBotViewModelFactory(MainActivity instance,
      ViewModelProvider.AndroidViewModelFactory mVoiceBotViewModelFactory) {
    instance.mVoiceBotViewModelFactory = mVoiceBotViewModelFactory;
  }
}
