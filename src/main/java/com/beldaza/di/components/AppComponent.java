/*
 * Declares the singleton graph that App builds once in onCreate from the twelve listed modules.
 * Bindings marked Singleton live as long as this component, so each has one instance per process.
 */
package com.beldaza.di.components;

import com.beldaza.App;
import com.beldaza.di.modules.ApiModule;
import com.beldaza.di.modules.AppActivitiesModule;
import com.beldaza.di.modules.AppServicesModule;
import com.beldaza.di.modules.ApplicationModule;
import com.beldaza.di.modules.DatabaseModule;
import com.beldaza.di.modules.InteractorsModule;
import com.beldaza.di.modules.ParseModule;
import com.beldaza.di.modules.RepositoriesModule;
import com.beldaza.di.modules.RetrofitModule;
import com.beldaza.di.modules.SchedulersModule;
import com.beldaza.di.modules.ViewModelFactoriesModule;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;

import javax.inject.Singleton;

/**
 * The application graph. The App passed to the builder is the root of the context, preferences and
 * view-model factories.
 */
@Singleton
@Component(modules = {
        AndroidInjectionModule.class,
        AppActivitiesModule.class,
        AppServicesModule.class,
        ApplicationModule.class,
        SchedulersModule.class,
        ParseModule.class,
        RetrofitModule.class,
        ApiModule.class,
        DatabaseModule.class,
        RepositoriesModule.class,
        InteractorsModule.class,
        ViewModelFactoriesModule.class
})
public interface AppComponent {

    // The only entry point: it fills the App's injected fields, so the App exists before the graph
    // does.
    void inject(App app);

    @Component.Builder
    interface Builder {
        /**
         * Must be called before build; Dagger's build throws when this bound instance was not set.
         */
        @BindsInstance
        Builder appContext(App app);

        AppComponent build();
    }
}
