/*
 * Exposes the PackageManager from AppModule.providePackageManager through the get,
 * provideInstance, providePackageManager chain. It calls the module on each get() and turns a null
 * result into a NullPointerException. It holds only the module, because no other inputs are
 * needed.
 */
package io.gallero.sdk.injection;

import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PackageManagerFactory implements Factory<PackageManager> {
  private final AppModule module;

  public PackageManagerFactory(AppModule module) {
    this.module = module;
  }

  public static PackageManager provideInstance(AppModule module) {
    return providePackageManager(module);
  }

  public static PackageManager providePackageManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePackageManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PackageManager get() {
    return provideInstance(module);
  }

  public static PackageManagerFactory create(AppModule module) {
    return new PackageManagerFactory(module);
  }
}
