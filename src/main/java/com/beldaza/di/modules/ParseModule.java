/*
 * Supplies one default-configured Gson, shared by everything in the graph.
 */
package com.beldaza.di.modules;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ParseModule {

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }
}
