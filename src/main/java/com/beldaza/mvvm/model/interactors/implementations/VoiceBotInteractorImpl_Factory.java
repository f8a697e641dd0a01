/*
 * Builds VoiceBotInteractorImpl instances for Dagger from four providers, one for each repository
 * the interactor depends on. The providers are stored when the factory is constructed. Each get()
 * asks all four providers for a value and passes the results to the interactor's package-private
 * constructor, so every call creates a new interactor. The static newVoiceBotInteractorImpl skips
 * the providers and takes ready repositories directly.
 */
package com.beldaza.mvvm.model.interactors.implementations;

import com.beldaza.mvvm.model.repositories.interfaces.IAppRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IBillingRepository;
import com.beldaza.mvvm.model.repositories.interfaces.ISavingMessagesRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IVoiceBotRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoiceBotInteractorImpl_Factory implements Factory<VoiceBotInteractorImpl> {
  /**
   * The providers are held rather than resolved here. Their values are fetched only when get()
   * runs, in constructor-argument order.
   */
  private final Provider<IVoiceBotRepository> repositoryProvider;

  private final Provider<ISavingMessagesRepository> savingMessagesRepositoryProvider;

  private final Provider<IAppRepository> appRepositoryProvider;

  private final Provider<IBillingRepository> billingRepositoryProvider;

  public VoiceBotInteractorImpl_Factory(
      Provider<IVoiceBotRepository> repositoryProvider,
      Provider<ISavingMessagesRepository> savingMessagesRepositoryProvider,
      Provider<IAppRepository> appRepositoryProvider,
      Provider<IBillingRepository> billingRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savingMessagesRepositoryProvider = savingMessagesRepositoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.billingRepositoryProvider = billingRepositoryProvider;
  }

  @Override
  public VoiceBotInteractorImpl get() {
    return new VoiceBotInteractorImpl(
        repositoryProvider.get(),
        savingMessagesRepositoryProvider.get(),
        appRepositoryProvider.get(),
        billingRepositoryProvider.get());
  }

  /**
   * Only wraps the given providers; nothing is resolved until get() is called.
   */
  public static VoiceBotInteractorImpl_Factory create(
      Provider<IVoiceBotRepository> repositoryProvider,
      Provider<ISavingMessagesRepository> savingMessagesRepositoryProvider,
      Provider<IAppRepository> appRepositoryProvider,
      Provider<IBillingRepository> billingRepositoryProvider) {
    return new VoiceBotInteractorImpl_Factory(repositoryProvider, savingMessagesRepositoryProvider, appRepositoryProvider, billingRepositoryProvider);
  }

  /**
   * Lets code outside this package build the interactor from ready repositories, since the
   * constructor is package-private.
   */
  public static VoiceBotInteractorImpl newVoiceBotInteractorImpl(IVoiceBotRepository repository, ISavingMessagesRepository savingMessagesRepository, IAppRepository appRepository, IBillingRepository billingRepository) {
    return new VoiceBotInteractorImpl(repository, savingMessagesRepository, appRepository, billingRepository);
  }
}
