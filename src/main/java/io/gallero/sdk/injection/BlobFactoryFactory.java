/*
 * Builds a BlobFactory by getting a BlobStoreStrategy, a BlobsStorage and an AssetManager from
 * their providers and passing them to SdkModule.provideBlobFactory. get() goes through the static
 * provideInstance, which fetches each dependency and then calls the static provideBlobFactory,
 * where a null result is rejected. Nothing is cached here, so every get() call asks the providers
 * and the module again.
 */
package io.gallero.sdk.injection;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.connectivity.BlobsStorage;
import io.gallero.sdk.persistence.BlobStoreStrategy;

import javax.inject.Provider;

public final class BlobFactoryFactory implements Factory<BlobFactory> {
  private final SdkModule module;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<BlobsStorage> blobsStorageProvider;

  private final Provider<AssetManager> assetManagerProvider;

  public BlobFactoryFactory(SdkModule module, Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<BlobsStorage> blobsStorageProvider, Provider<AssetManager> assetManagerProvider) {
    this.module = module;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.blobsStorageProvider = blobsStorageProvider;
    this.assetManagerProvider = assetManagerProvider;
  }

  public static BlobFactory provideInstance(SdkModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<BlobsStorage> blobsStorageProvider, Provider<AssetManager> assetManagerProvider) {
    // Java evaluates arguments left to right, so the providers are queried in parameter order. If
    // one throws, the later providers and the module method are never reached.
    return provideBlobFactory(module, blobStoreStrategyProvider.get(), blobsStorageProvider.get(), assetManagerProvider.get());
  }

  @Override
  public BlobFactory get() {
    return provideInstance(module, blobStoreStrategyProvider, blobsStorageProvider, assetManagerProvider);
  }

  public static BlobFactoryFactory create(SdkModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<BlobsStorage> blobsStorageProvider, Provider<AssetManager> assetManagerProvider) {
    return new BlobFactoryFactory(module, blobStoreStrategyProvider, blobsStorageProvider, assetManagerProvider);
  }

  public static BlobFactory provideBlobFactory(SdkModule instance,
      BlobStoreStrategy blobStoreStrategy, BlobsStorage blobsStorage,
      AssetManager assetManager) {
    // checkNotNull throws a NullPointerException with this message when the module returns null,
    // so callers never receive a null BlobFactory.
    return Preconditions.checkNotNull(instance.provideBlobFactory(blobStoreStrategy, blobsStorage, assetManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
