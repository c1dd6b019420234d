/*
 * Supplies a BlobsStorage built by SdkModule.provideBlobsStorage from a SharedPreferences that
 * get() fetches from its provider on each call. BlobStoreStrategyFactory needs the same
 * SharedPreferences type.
 */
package io.gallero.sdk.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.connectivity.BlobsStorage;

import javax.inject.Provider;

public final class BlobsStorageFactory implements Factory<BlobsStorage> {
  private final SdkModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public BlobsStorageFactory(SdkModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  public static BlobsStorage provideInstance(SdkModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return provideBlobsStorage(module, preferencesProvider.get());
  }

  @Override
  public BlobsStorage get() {
    return provideInstance(module, preferencesProvider);
  }

  public static BlobsStorageFactory create(SdkModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new BlobsStorageFactory(module, preferencesProvider);
  }

  public static BlobsStorage provideBlobsStorage(SdkModule instance,
      SharedPreferences preferences) {
    // The module's result is checked here, and null becomes a NullPointerException with this
    // message rather than being returned to the caller.
    return Preconditions.checkNotNull(instance.provideBlobsStorage(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
