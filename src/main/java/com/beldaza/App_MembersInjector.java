/*
 * Fills an App's two injector fields from providers supplied by the component. injectMembers
 * fetches one value from each provider and passes it to the matching static setter, which assigns
 * the field on the given instance; the setters can also be called on their own. Nothing is cached
 * here, so each injectMembers call asks both providers again.
 */
package com.beldaza;

import android.app.Activity;
import android.app.Service;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Dagger members injector. It writes App's two injector fields directly, so they cannot be
 * private.
 */
public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<DispatchingAndroidInjector<Activity>>
      mDispatchingAndroidInjectorActivityProvider;

  private final Provider<DispatchingAndroidInjector<Service>>
      mDispatchingAndroidInjectorServiceProvider;

  public App_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> mDispatchingAndroidInjectorActivityProvider,
      Provider<DispatchingAndroidInjector<Service>> mDispatchingAndroidInjectorServiceProvider) {
    this.mDispatchingAndroidInjectorActivityProvider = mDispatchingAndroidInjectorActivityProvider;
    this.mDispatchingAndroidInjectorServiceProvider = mDispatchingAndroidInjectorServiceProvider;
  }

  /**
   * Static factory that does exactly what the constructor does.
   */
  public static MembersInjector<App> create(
      Provider<DispatchingAndroidInjector<Activity>> mDispatchingAndroidInjectorActivityProvider,
      Provider<DispatchingAndroidInjector<Service>> mDispatchingAndroidInjectorServiceProvider) {
    return new App_MembersInjector(
        mDispatchingAndroidInjectorActivityProvider, mDispatchingAndroidInjectorServiceProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // The activity field is set first, then the service field; if the first provider throws, the
    // service field is left unset.
    injectMDispatchingAndroidInjectorActivity(
        instance, mDispatchingAndroidInjectorActivityProvider.get());
    injectMDispatchingAndroidInjectorService(
        instance, mDispatchingAndroidInjectorServiceProvider.get());
  }

  public static void injectMDispatchingAndroidInjectorActivity(App instance,
      DispatchingAndroidInjector<Activity> mDispatchingAndroidInjectorActivity) {
    // A plain field write with no null check, so a null argument leaves the App holding a null
    // injector.
    instance.mDispatchingAndroidInjectorActivity = mDispatchingAndroidInjectorActivity;
  }

  public static void injectMDispatchingAndroidInjectorService(App instance,
      DispatchingAndroidInjector<Service> mDispatchingAndroidInjectorService) {
    instance.mDispatchingAndroidInjectorService = mDispatchingAndroidInjectorService;
  }
}
