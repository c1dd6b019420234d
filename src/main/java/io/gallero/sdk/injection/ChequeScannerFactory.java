/*
 * Supplies ChequeScanner objects for dependency injection by taking a SapManager and a BlobManager
 * from their providers and handing both to SdkModule.provideChequeScanner. The factory keeps no
 * instance itself, so get() builds a new scanner on every call; GalleroSdkComponent wraps it in
 * DoubleCheck.provider to get one shared scanner.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.chequescanner.ChequeScanner;

import javax.inject.Provider;

public final class ChequeScannerFactory implements Factory<ChequeScanner> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public ChequeScannerFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public ChequeScanner get() {
    return getChequeScanner(module, sapManagerProvider, blobManagerProvider);
  }

  public static ChequeScannerFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new ChequeScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static ChequeScanner provideChequeScanner(SdkModule instance,
      SapManager sapManager,
      BlobManager blobManager) {
    // A null from the module becomes an exception with this message instead of reaching callers.
    return Preconditions.checkNotNull(
        instance.provideChequeScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ChequeScanner getChequeScanner(SdkModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // Both providers are read at call time, so whether the scanner receives shared objects depends
    // on how those providers were built.
    return provideChequeScanner(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }
}
