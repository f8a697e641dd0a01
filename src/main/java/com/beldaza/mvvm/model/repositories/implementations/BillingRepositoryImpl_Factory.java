/*
 * Supplies BillingRepositoryImpl to the dependency graph. The Context comes from a provider that
 * is read at get() time, not when the factory is built. newBillingRepositoryImpl builds the same
 * class straight from a given Context.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new BillingRepositoryImpl on each get(). Sharing one repository is left to the
 * component's scoping.
 */
public final class BillingRepositoryImpl_Factory implements Factory<BillingRepositoryImpl> {
  private final Provider<Context> contextProvider;

  public BillingRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BillingRepositoryImpl get() {
    // The provider is asked on every call, so each repository gets whatever Context it supplies at
    // that moment.
    return new BillingRepositoryImpl(contextProvider.get());
  }

  public static BillingRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new BillingRepositoryImpl_Factory(contextProvider);
  }

  public static BillingRepositoryImpl newBillingRepositoryImpl(Context context) {
    return new BillingRepositoryImpl(context);
  }
}
