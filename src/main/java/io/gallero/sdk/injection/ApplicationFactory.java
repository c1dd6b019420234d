/*
 * Supplies AppModule's Application to the injection graph. Every get() calls the module's
 * provideApplication through proxyProvideApplication, which throws NullPointerException if the
 * result is null. The module hands back the Application given to its constructor, so this factory
 * holds no state besides the module.
 */
package io.gallero.sdk.injection;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static Application provideApplication(AppModule module) {
    return proxyProvideApplication(module);
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }

  public static Application proxyProvideApplication(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
