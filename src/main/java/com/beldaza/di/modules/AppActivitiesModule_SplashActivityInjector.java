/*
 * Registers an injector for SplashActivity. It binds the subcomponent's builder into the
 * injector-factory map under the SplashActivity class. Each injection then gets a fresh
 * subcomponent configured with ActivityModule.
 */
package com.beldaza.di.modules;

import com.beldaza.di.annotations.ActivityScope;
import com.beldaza.mvvm.view.activities.SplashActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
        subcomponents = AppActivitiesModule_SplashActivityInjector.SplashActivitySubcomponent.class
)
public abstract class AppActivitiesModule_SplashActivityInjector {
  private AppActivitiesModule_SplashActivityInjector() {
  }

  /**
   * Only an exact SplashActivity.class key matches, so a subclass of SplashActivity would not find
   * this entry.
   */
  @Binds
  @ClassKey(SplashActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppActivitiesModule_SplashActivityInjector.SplashActivitySubcomponent.Builder builder);

  /**
   * Objects scoped with ActivityScope live as long as this per-instance subcomponent, not across
   * separate SplashActivity instances.
   */
  @ActivityScope
  @Subcomponent(
      modules = {ActivityModule.class}
  )
  public interface SplashActivitySubcomponent extends AndroidInjector<SplashActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SplashActivity> {
    }
  }
}
