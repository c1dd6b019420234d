/*
 * Exposes the Resources object from AppModule.provideResources. Every get() calls the module again
 * through provideInstance and provideResources, and throws a NullPointerException if the module
 * returns null. It keeps no providers, only the module.
 */
package io.gallero.sdk.injection;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  public ResourcesFactory(AppModule module) {
    this.module = module;
  }

  public static Resources provideInstance(AppModule module) {
    return provideResources(module);
  }

  public static Resources provideResources(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideResources(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Resources get() {
    return provideInstance(module);
  }

  public static ResourcesFactory create(AppModule module) {
    return new ResourcesFactory(module);
  }
}
