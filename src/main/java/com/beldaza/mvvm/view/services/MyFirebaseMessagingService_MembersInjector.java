/*
 * Sets the injected field of MyFirebaseMessagingService. The injector keeps a provider of
 * VoiceBotInteractorImpl, and each injectMembers call asks it for a value and writes that value
 * into the service through the static helper. The direct field write works because the field is
 * package-private and both classes share a package.
 */
package com.beldaza.mvvm.view.services;

import com.beldaza.mvvm.model.interactors.implementations.VoiceBotInteractorImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFirebaseMessagingService_MembersInjector
    implements MembersInjector<MyFirebaseMessagingService> {
  private final Provider<VoiceBotInteractorImpl> mVoiceBotInteractorProvider;

  public MyFirebaseMessagingService_MembersInjector(
      Provider<VoiceBotInteractorImpl> mVoiceBotInteractorProvider) {
    this.mVoiceBotInteractorProvider = mVoiceBotInteractorProvider;
  }

  public static MembersInjector<MyFirebaseMessagingService> create(
      Provider<VoiceBotInteractorImpl> mVoiceBotInteractorProvider) {
    return new MyFirebaseMessagingService_MembersInjector(mVoiceBotInteractorProvider);
  }

  @Override
  public void injectMembers(MyFirebaseMessagingService instance) {
    // Calls the provider afresh on each injection; whether that returns a shared instance depends
    // on the provider.
    injectMVoiceBotInteractor(instance, mVoiceBotInteractorProvider.get());
  }

  public static void injectMVoiceBotInteractor(MyFirebaseMessagingService instance,
      VoiceBotInteractorImpl mVoiceBotInteractor) {
    instance.mVoiceBotInteractor = mVoiceBotInteractor;
  }
}
