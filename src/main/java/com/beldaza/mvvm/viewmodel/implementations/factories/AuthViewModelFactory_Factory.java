/*
 * Supplies AuthViewModelFactory instances from three providers: the application, the UI scheduler
 * and the auth interactor. get pulls one value from each provider and passes them to the
 * constructor in that order. create only wraps the providers. newAuthViewModelFactory builds a
 * factory directly from values that are already resolved.
 */
package com.beldaza.mvvm.viewmodel.implementations.factories;

import com.beldaza.App;
import com.beldaza.mvvm.model.interactors.interfaces.IAuthInteractor;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class AuthViewModelFactory_Factory implements Factory<AuthViewModelFactory> {
  private final Provider<App> applicationProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<IAuthInteractor> authInteractorProvider;

  public AuthViewModelFactory_Factory(
      Provider<App> applicationProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<IAuthInteractor> authInteractorProvider) {
    this.applicationProvider = applicationProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.authInteractorProvider = authInteractorProvider;
  }

  @Override
  public AuthViewModelFactory get() {
    // Each get builds a new factory, and Java evaluates the provider calls left to right, so the
    // application is resolved first.
    return new AuthViewModelFactory(
        applicationProvider.get(), uiSchedulerProvider.get(), authInteractorProvider.get());
  }

  public static AuthViewModelFactory_Factory create(
      Provider<App> applicationProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<IAuthInteractor> authInteractorProvider) {
    // Resolves nothing yet; the providers are only called when get runs.
    return new AuthViewModelFactory_Factory(
        applicationProvider, uiSchedulerProvider, authInteractorProvider);
  }

  public static AuthViewModelFactory newAuthViewModelFactory(App application,
      Scheduler uiScheduler, IAuthInteractor authInteractor) {
    return new AuthViewModelFactory(application, uiScheduler, authInteractor);
  }
}
