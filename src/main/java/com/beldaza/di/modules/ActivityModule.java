package com.beldaza.di.modules;

import dagger.Module;

/**
 * Carried by every activity subcomponent. It has no bindings of its own.
 */
@Module
public class ActivityModule {
}
