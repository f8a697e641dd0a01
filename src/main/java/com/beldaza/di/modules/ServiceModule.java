package com.beldaza.di.modules;

import dagger.Module;

/**
 * Carried by the service subcomponent. It has no bindings of its own.
 */
@Module
public class ServiceModule {
}
