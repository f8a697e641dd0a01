/*
 * Wraps DatabaseModule's database method as a Factory. get() takes a Context from its provider and
 * calls the module. The returned database is null-checked.
 */
package com.beldaza.di.modules;

import android.content.Context;

import com.beldaza.mvvm.model.repositories.db.EqviDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideEqviDatabaseFactory implements Factory<EqviDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideEqviDatabaseFactory(DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public EqviDatabase get() {
    // Each get() calls the module, and so Room's builder, again. A single database per app depends
    // on the Singleton scoping applied around this Factory.
    return proxyProvideEqviDatabase(module, contextProvider.get());
  }

  public static DatabaseModule_ProvideEqviDatabaseFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideEqviDatabaseFactory(module, contextProvider);
  }

  public static EqviDatabase proxyProvideEqviDatabase(DatabaseModule instance, Context context) {
    // A null database from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideEqviDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
