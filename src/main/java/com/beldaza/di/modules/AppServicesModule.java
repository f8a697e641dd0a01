/*
 * Declares the injector for the messaging service. It also pulls in the Android support injection
 * module that supplies the injector maps.
 */
package com.beldaza.di.modules;

import com.beldaza.di.annotations.ActivityScope;
import com.beldaza.mvvm.view.services.MyFirebaseMessagingService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

@Module(includes = AndroidSupportInjectionModule.class)
public interface AppServicesModule {

    /**
     * This asks Dagger's Android support to create a subcomponent for MyFirebaseMessagingService
     * using ServiceModule. The injector for that subcomponent is added to the injector map.
     */
    @ActivityScope
    @ContributesAndroidInjector(modules = {ServiceModule.class})
    MyFirebaseMessagingService myFirebaseMessagingServiceInjector();

}
