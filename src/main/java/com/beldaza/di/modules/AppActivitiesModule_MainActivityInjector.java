package com.beldaza.di.modules;

import com.beldaza.di.annotations.ActivityScope;
import com.beldaza.mvvm.view.activities.MainActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
        subcomponents = AppActivitiesModule_MainActivityInjector.MainActivitySubcomponent.class
)
public abstract class AppActivitiesModule_MainActivityInjector {
  private AppActivitiesModule_MainActivityInjector() {
  }

  /**
   * Registers this subcomponent's builder under MainActivity's class key, which is how the Android
   * injector finds it at runtime.
   */
  @Binds
  @ClassKey(MainActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppActivitiesModule_MainActivityInjector.MainActivitySubcomponent.Builder builder);

  /**
   * Each injected MainActivity gets its own subcomponent, so ActivityScope instances are never
   * shared between activities.
   */
  @ActivityScope
  @Subcomponent(
      modules = {ActivityModule.class}
  )
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainActivity> {
    }
  }
}
