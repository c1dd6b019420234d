/*
 * Builds a BlobManager from a BlobStoreStrategy, an AssetManager and a BlobFactory through
 * SdkModule.provideBlobManager. It follows the same get, provideInstance, provideBlobManager chain
 * as the other SdkModule factories here. Its BlobFactory input is the type BlobFactoryFactory
 * produces, and BlobStoreStrategy is needed both here and by that factory. No instance is kept, so
 * each get() builds a new one through the module.
 */
package io.gallero.sdk.injection;

import android.content.res.AssetManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.persistence.BlobStoreStrategy;

import javax.inject.Provider;

public final class BlobManagerFactory implements Factory<BlobManager> {
  private final SdkModule module;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<AssetManager> assetManagerProvider;

  /**
   * Resolved last in provideInstance, after the strategy and the asset manager, because the call's
   * arguments are evaluated in order.
   */
  private final Provider<BlobFactory> blobFactoryProvider;

  public BlobManagerFactory(SdkModule module, Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<AssetManager> assetManagerProvider, Provider<BlobFactory> blobFactoryProvider) {
    this.module = module;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.assetManagerProvider = assetManagerProvider;
    this.blobFactoryProvider = blobFactoryProvider;
  }

  public static BlobManager provideInstance(SdkModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<AssetManager> assetManagerProvider, Provider<BlobFactory> blobFactoryProvider) {
    return provideBlobManager(module, blobStoreStrategyProvider.get(), assetManagerProvider.get(), blobFactoryProvider.get());
  }

  @Override
  public BlobManager get() {
    return provideInstance(module, blobStoreStrategyProvider, assetManagerProvider, blobFactoryProvider);
  }

  public static BlobManagerFactory create(SdkModule module,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<AssetManager> assetManagerProvider, Provider<BlobFactory> blobFactoryProvider) {
    return new BlobManagerFactory(module, blobStoreStrategyProvider, assetManagerProvider, blobFactoryProvider);
  }

  public static BlobManager provideBlobManager(SdkModule instance,
      BlobStoreStrategy blobStoreStrategy, AssetManager assetManager, BlobFactory blobFactory) {
    // A null from the module method stops here as a NullPointerException with the fixed message.
    return Preconditions.checkNotNull(instance.provideBlobManager(blobStoreStrategy, assetManager, blobFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
