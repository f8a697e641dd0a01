/*
 * Lists the three activities that may inject themselves; Dagger turns each method into an injector
 * registered under that activity's class. An activity left off this list fails when it asks to be
 * injected.
 */
package com.beldaza.di.modules;

import com.beldaza.di.annotations.ActivityScope;
import com.beldaza.mvvm.view.activities.AuthActivity;
import com.beldaza.mvvm.view.activities.MainActivity;
import com.beldaza.mvvm.view.activities.SplashActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public interface AppActivitiesModule {

    /**
     * Each injected activity gets its own subcomponent carrying ActivityModule.
     */
    @ActivityScope
    @ContributesAndroidInjector(modules = {ActivityModule.class})
    SplashActivity splashActivityInjector();

    @ActivityScope
    @ContributesAndroidInjector(modules = {ActivityModule.class})
    AuthActivity authActivityInjector();

    @ActivityScope
    @ContributesAndroidInjector(modules = {ActivityModule.class})
    MainActivity mainActivityInjector();
}
