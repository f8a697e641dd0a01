/*
 * Creates a service component from the Builder once an AppComponent is supplied. The static
 * builder() hands out a Builder. appComponent() records the parent component. serviceModule() only
 * null-checks its argument. build() checks that the parent was set and then constructs the
 * component.
 */
package com.beldaza.di.components;

import com.beldaza.di.modules.ServiceModule;

import dagger.internal.Preconditions;

public final class DaggerServiceComponent implements ServiceComponent {
  private DaggerServiceComponent(AppComponent appComponentParam) {

  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    @Deprecated
    public Builder serviceModule(ServiceModule serviceModule) {
      // The module is checked for null and then dropped, so passing one has no effect on the built
      // component.
      Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ServiceComponent build() {
      // If appComponent() was never called, this throws IllegalStateException and no component is
      // built.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerServiceComponent(appComponent);
    }
  }
}
