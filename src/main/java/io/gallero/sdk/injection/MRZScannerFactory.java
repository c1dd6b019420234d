/*
 * Supplies MRZScanner instances by passing a SapManager and a BlobManager to
 * SdkModule.provideMRZScanner. get() goes through provideMRZScannerFromProviders, which resolves
 * the providers. It then reaches proxyProvideMRZScanner, which invokes the module and rejects
 * null. Nothing is cached here, so each get() resolves the dependencies and calls the module
 * again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.mrzscanner.MRZScanner;

import javax.inject.Provider;

public final class MRZScannerFactory implements Factory<MRZScanner> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public MRZScannerFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static MRZScanner provideMRZScannerFromProviders(
      SdkModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // Arguments are evaluated left to right, so the SapManager provider runs before the
    // BlobManager provider.
    return proxyProvideMRZScanner(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public MRZScanner get() {
    return provideMRZScannerFromProviders(module, sapManagerProvider, blobManagerProvider);
  }

  public static MRZScannerFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new MRZScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static MRZScanner proxyProvideMRZScanner(
      SdkModule instance, SapManager sapManager, BlobManager blobManager) {
    // A null from the module method is reported as a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideMRZScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
