/*
 * Supplies VoiceBotViewModelFactory instances from three providers: the application, the UI
 * scheduler and the voice bot interactor. get resolves one value from each provider and passes
 * them to the constructor in that order. create only stores the providers.
 * newVoiceBotViewModelFactory skips the providers and builds a factory from values the caller
 * already holds.
 */
package com.beldaza.mvvm.viewmodel.implementations.factories;

import com.beldaza.App;
import com.beldaza.mvvm.model.interactors.interfaces.IVoiceBotInteractor;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class VoiceBotViewModelFactory_Factory
    implements Factory<VoiceBotViewModelFactory> {
  private final Provider<App> applicationProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  private final Provider<IVoiceBotInteractor> interactorProvider;

  public VoiceBotViewModelFactory_Factory(
      Provider<App> applicationProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<IVoiceBotInteractor> interactorProvider) {
    this.applicationProvider = applicationProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public VoiceBotViewModelFactory get() {
    // Each get builds a new factory, and the provider calls run left to right, so the application
    // is resolved first and the interactor last.
    return new VoiceBotViewModelFactory(
        applicationProvider.get(), uiSchedulerProvider.get(), interactorProvider.get());
  }

  public static VoiceBotViewModelFactory_Factory create(
      Provider<App> applicationProvider,
      Provider<Scheduler> uiSchedulerProvider,
      Provider<IVoiceBotInteractor> interactorProvider) {
    // Resolves nothing yet; the providers are only called when get runs.
    return new VoiceBotViewModelFactory_Factory(
        applicationProvider, uiSchedulerProvider, interactorProvider);
  }

  public static VoiceBotViewModelFactory newVoiceBotViewModelFactory(App application,
      Scheduler uiScheduler, IVoiceBotInteractor voiceBotInteractor) {
    return new VoiceBotViewModelFactory(application, uiScheduler, voiceBotInteractor);
  }
}
