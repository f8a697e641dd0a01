package com.beldaza.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Wraps ParseModule's Gson method as a Factory. The Factory takes no other dependencies. get()
 * calls the module and rejects a null result.
 */
public final class ParseModule_ProvideGsonFactory implements Factory<Gson> {
  private final ParseModule module;

  public ParseModule_ProvideGsonFactory(ParseModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // The module is asked again on each call, so sharing one Gson relies on scoping outside this
    // class.
    return proxyProvideGson(module);
  }

  public static ParseModule_ProvideGsonFactory create(ParseModule module) {
    return new ParseModule_ProvideGsonFactory(module);
  }

  public static Gson proxyProvideGson(ParseModule instance) {
    // A null Gson throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
