/*
 * Exposes the Context that AppModule.provideContext returns, asking the module again on every
 * get() and rejecting a null result with a NullPointerException. Unlike the SdkModule factories it
 * holds no providers, because the module method takes no arguments.
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  public static Context provideInstance(AppModule module) {
    return provideContext(module);
  }

  public static Context provideContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }
}
