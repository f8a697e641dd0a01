package com.beldaza.di.components;

import com.beldaza.di.annotations.ActivityScope;
import com.beldaza.di.modules.ServiceModule;

import dagger.Component;

/**
 * Depends on AppComponent. It exposes nothing of its own.
 */
@ActivityScope
@Component(dependencies = AppComponent.class, modules = ServiceModule.class)
public interface ServiceComponent {
}
