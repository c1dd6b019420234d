/*
 * Supplies a BlurEstimator that SdkModule.provideBlurEstimator builds from a SapManager and a
 * BlobManager. get() delegates to provideInstance, which calls each provider's get() in order,
 * SapManager first. It then passes the results to provideBlurEstimator for the module call and the
 * null check. The instance itself stores only the module and the two providers.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.process.BlurEstimator;

import javax.inject.Provider;

public final class BlurEstimatorFactory implements Factory<BlurEstimator> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public BlurEstimatorFactory(SdkModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static BlurEstimator provideInstance(SdkModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return provideBlurEstimator(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public BlurEstimator get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static BlurEstimatorFactory create(SdkModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return new BlurEstimatorFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static BlurEstimator provideBlurEstimator(SdkModule instance, SapManager sapManager,
      BlobManager blobManager) {
    // A null estimator from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideBlurEstimator(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
