/*
 * Builds a barcode detector by fetching a SapManager and a BlobManager from providers and passing
 * them to SdkModule. get() hands the stored module and providers to provideInstance, which
 * resolves both dependencies, SapManager first. It then calls provideBarcodeDetector for the
 * module call and the null check. No detector is kept between calls.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.blob.BlobManager;

import javax.inject.Provider;

/**
 * Supplies a GalleroBarcodeDetector from a SapManager and a BlobManager. The same pair of inputs
 * feeds TextOrientationScannerFactory and BlurEstimatorFactory.
 */
public final class GalleroBarcodeDetectorFactory implements Factory<GalleroBarcodeDetector> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public GalleroBarcodeDetectorFactory(SdkModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static GalleroBarcodeDetector provideInstance(SdkModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    // Both providers are resolved before the module is asked, so an exception from either one
    // leaves the module method uncalled.
    return provideBarcodeDetector(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public GalleroBarcodeDetector get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static GalleroBarcodeDetectorFactory create(SdkModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    // Returns a new factory each time with the same arguments as the constructor. Nothing is
    // resolved until get() is called on it.
    return new GalleroBarcodeDetectorFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static GalleroBarcodeDetector provideBarcodeDetector(SdkModule instance,
      SapManager sapManager, BlobManager blobManager) {
    // The module method is named provideGalleroBarcodeDetector, while this wrapper is named
    // provideBarcodeDetector. A null result throws a NullPointerException.
    return Preconditions.checkNotNull(instance.provideGalleroBarcodeDetector(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
