/*
 * Implements Dagger's MembersInjector for AuthActivity. It keeps a Provider of the view-model
 * factory. On injectMembers, it takes one factory from the Provider and writes it into the
 * activity's package-visible mAuthViewModelFactory field. The static helper sets that field
 * directly without going through a Provider.
 */
package com.beldaza.mvvm.view.activities;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthActivity_MembersInjector implements MembersInjector<AuthActivity> {
  private final Provider<ViewModelProvider.AndroidViewModelFactory> mAuthViewModelFactoryProvider;

  public AuthActivity_MembersInjector(
      Provider<ViewModelProvider.AndroidViewModelFactory> mAuthViewModelFactoryProvider) {
    this.mAuthViewModelFactoryProvider = mAuthViewModelFactoryProvider;
  }

  public static MembersInjector<AuthActivity> create(
      Provider<ViewModelProvider.AndroidViewModelFactory> mAuthViewModelFactoryProvider) {
    return new AuthActivity_MembersInjector(mAuthViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AuthActivity instance) {
    // Provider.get runs on each injection, so whether activities share one factory depends on how
    // the provider is bound.
    injectMAuthViewModelFactory(instance, mAuthViewModelFactoryProvider.get());
  }

  public static void injectMAuthViewModelFactory(AuthActivity instance,
      ViewModelProvider.AndroidViewModelFactory mAuthViewModelFactory) {
    instance.mAuthViewModelFactory = mAuthViewModelFactory;
  }
}
