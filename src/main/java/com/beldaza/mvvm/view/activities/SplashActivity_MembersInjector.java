/*
 * Implements Dagger's MembersInjector for SplashActivity. It keeps a Provider of the view-model
 * factory. On injectMembers, it takes one factory from the Provider and writes it into the
 * activity's package-visible mAuthViewModelFactory field. The static helper sets that field
 * directly from a given factory.
 */
package com.beldaza.mvvm.view.activities;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ViewModelProvider.AndroidViewModelFactory> mAuthViewModelFactoryProvider;

  public SplashActivity_MembersInjector(
      Provider<ViewModelProvider.AndroidViewModelFactory> mAuthViewModelFactoryProvider) {
    this.mAuthViewModelFactoryProvider = mAuthViewModelFactoryProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<ViewModelProvider.AndroidViewModelFactory> mAuthViewModelFactoryProvider) {
    return new SplashActivity_MembersInjector(mAuthViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Provider.get runs on each injection, so whether this factory is shared with AuthActivity
    // depends on how the provider is bound.
    injectMAuthViewModelFactory(instance, mAuthViewModelFactoryProvider.get());
  }

  public static void injectMAuthViewModelFactory(SplashActivity instance,
      ViewModelProvider.AndroidViewModelFactory mAuthViewModelFactory) {
    instance.mAuthViewModelFactory = mAuthViewModelFactory;
  }
}
