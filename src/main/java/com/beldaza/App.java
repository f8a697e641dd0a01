/*
 * Builds the dependency graph when the process starts, then returns the two dispatching injectors
 * to the Android injection framework whenever an activity or service asks to be injected. Both
 * fields stay null until onCreate has finished.
 */
package com.beldaza;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import com.beldaza.di.components.DaggerAppComponent;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

import javax.inject.Inject;

/**
 * Builds the application graph once per process. Activities and the messaging service inject
 * themselves through the two dispatching injectors set here.
 */
public class App extends Application implements HasActivityInjector, HasServiceInjector {

    @Inject
    DispatchingAndroidInjector<Activity> mDispatchingAndroidInjectorActivity;
    @Inject
    DispatchingAndroidInjector<Service> mDispatchingAndroidInjectorService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding this App into the builder makes it the Context and preferences source the graph
        // hands out; inject(this) then sets both injector fields.
        DaggerAppComponent.builder()
                .appContext(this)
                .build()
                .inject(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return mDispatchingAndroidInjectorActivity;
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return mDispatchingAndroidInjectorService;
    }
}
