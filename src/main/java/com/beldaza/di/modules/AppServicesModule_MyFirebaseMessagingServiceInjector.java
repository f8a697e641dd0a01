/*
 * Provides the injector subcomponent for MyFirebaseMessagingService. Its builder is bound into the
 * injector-factory map under the service class. So service injection creates a
 * ServiceModule-backed subcomponent for each service instance.
 */
package com.beldaza.di.modules;

import com.beldaza.di.annotations.ActivityScope;
import com.beldaza.mvvm.view.services.MyFirebaseMessagingService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
        subcomponents = AppServicesModule_MyFirebaseMessagingServiceInjector.MyFirebaseMessagingServiceSubcomponent.class
)
public abstract class AppServicesModule_MyFirebaseMessagingServiceInjector {
  private AppServicesModule_MyFirebaseMessagingServiceInjector() {
  }

  /**
   * The builder is bound as the factory, so looking up MyFirebaseMessagingService.class yields a
   * builder that creates a new subcomponent each time.
   */
  @Binds
  @ClassKey(MyFirebaseMessagingService.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MyFirebaseMessagingServiceSubcomponent.Builder builder);

  /**
   * The scope annotation here is ActivityScope even though it applies to a service, so scoped
   * bindings last for one service instance.
   */
  @ActivityScope
  @Subcomponent(
      modules = {ServiceModule.class}
  )
  public interface MyFirebaseMessagingServiceSubcomponent extends AndroidInjector<MyFirebaseMessagingService> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MyFirebaseMessagingService> {
    }
  }
}
