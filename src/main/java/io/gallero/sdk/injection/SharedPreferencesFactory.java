/*
 * Exposes the SharedPreferences from AppModule.provideSharedPreferences. Each get() runs
 * provideInstance and provideSharedPreferences, calls the module again and rejects null with a
 * NullPointerException. BlobsStorageFactory and BlobStoreStrategyFactory ask their preferences
 * providers for this same type.
 */
package io.gallero.sdk.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public SharedPreferencesFactory(AppModule module) {
    this.module = module;
  }

  public static SharedPreferences provideInstance(AppModule module) {
    return provideSharedPreferences(module);
  }

  public static SharedPreferences provideSharedPreferences(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module);
  }

  public static SharedPreferencesFactory create(AppModule module) {
    return new SharedPreferencesFactory(module);
  }
}
