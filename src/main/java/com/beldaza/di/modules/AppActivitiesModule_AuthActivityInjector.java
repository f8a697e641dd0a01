/*
 * Registers an injector for AuthActivity. It puts the subcomponent's builder into the map of
 * injector factories, keyed by the activity class. Each injection builds a subcomponent that uses
 * ActivityModule.
 */
package com.beldaza.di.modules;

import com.beldaza.di.annotations.ActivityScope;
import com.beldaza.mvvm.view.activities.AuthActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
        subcomponents = AppActivitiesModule_AuthActivityInjector.AuthActivitySubcomponent.class
)
public abstract class AppActivitiesModule_AuthActivityInjector {
  private AppActivitiesModule_AuthActivityInjector() {
  }

  /**
   * The key is AuthActivity.class, so the injector lookup, which goes by the injected object's
   * class, finds this builder when an AuthActivity asks to be injected.
   */
  @Binds
  @ClassKey(AuthActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AppActivitiesModule_AuthActivityInjector.AuthActivitySubcomponent.Builder builder);

  /**
   * A new subcomponent is built per injected instance, so ActivityScope bindings are shared only
   * within that one activity.
   */
  @ActivityScope
  @Subcomponent(
      modules = {ActivityModule.class}
  )
  public interface AuthActivitySubcomponent extends AndroidInjector<AuthActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<AuthActivity> {
    }
  }
}
