/*
 * Supplies a TextOrientationScanner from SdkModule.provideTextOrientationScanner, fed by a
 * SapManager and a BlobManager fetched from providers. BlurEstimatorFactory and
 * GalleroBarcodeDetectorFactory use the same pair of inputs. get() goes through provideInstance,
 * which resolves both providers in order, and then provideTextOrientationScanner makes the module
 * call and the null check. BusinessCardsImageProcessorFactory takes the scanner type it produces
 * as one of its inputs.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

public final class TextOrientationScannerFactory implements Factory<TextOrientationScanner> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public TextOrientationScannerFactory(SdkModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static TextOrientationScanner provideInstance(SdkModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return provideTextOrientationScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public TextOrientationScanner get() {
    return provideInstance(module, sapManagerProvider, blobManagerProvider);
  }

  public static TextOrientationScannerFactory create(SdkModule module,
      Provider<SapManager> sapManagerProvider, Provider<BlobManager> blobManagerProvider) {
    return new TextOrientationScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static TextOrientationScanner provideTextOrientationScanner(SdkModule instance,
      SapManager sapManager, BlobManager blobManager) {
    // A null scanner from the module raises a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(instance.provideTextOrientationScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
