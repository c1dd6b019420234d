/*
 * Resolves a BlobManager and asks SdkModule.provideContourDetector for a ContourDetector, failing
 * with a NullPointerException if the module returns null. Each get() resolves the BlobManager
 * provider afresh and calls the module again. Whether that yields a new detector depends on the
 * module, since nothing is cached here.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.core.contourdetector.ContourDetector;

import javax.inject.Provider;

public final class ContourDetectorFactory implements Factory<ContourDetector> {
  private final SdkModule module;

  private final Provider<BlobManager> blobManagerProvider;

  /**
   * Stores both references exactly as given, without null checks.
   */
  public ContourDetectorFactory(SdkModule module, Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static ContourDetector proxyProvideContourDetector(SdkModule module,
      Provider<BlobManager> blobManagerProvider) {
    return provideContourDetector(module, blobManagerProvider.get());
  }

  @Override
  public ContourDetector get() {
    return proxyProvideContourDetector(module, blobManagerProvider);
  }

  public static ContourDetectorFactory create(SdkModule module,
      Provider<BlobManager> blobManagerProvider) {
    return new ContourDetectorFactory(module, blobManagerProvider);
  }

  /**
   * The checkNotNull message is fixed text and does not name the dependency that was being built.
   */
  public static ContourDetector provideContourDetector(SdkModule instance,
      BlobManager blobManager) {
    return Preconditions.checkNotNull(instance.provideContourDetector(blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
