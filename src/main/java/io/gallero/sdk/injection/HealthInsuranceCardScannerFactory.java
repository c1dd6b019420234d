/*
 * Supplies HealthInsuranceCardScanner instances by calling
 * SdkModule.provideHealthInsuranceCardScanner with a SapManager and a BlobManager. get() unwraps
 * both providers through provideHealthInsuranceCardScannerFromProviders and passes the values to
 * proxyProvideHealthInsuranceCardScanner. That method runs the module method and rejects a null
 * result. Dependencies are looked up on every get(), not once at construction.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;

import javax.inject.Provider;

public final class HealthInsuranceCardScannerFactory implements Factory<HealthInsuranceCardScanner> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public HealthInsuranceCardScannerFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static HealthInsuranceCardScanner provideHealthInsuranceCardScannerFromProviders(
      SdkModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // Arguments are evaluated left to right, so a failure while resolving the SapManager means the
    // BlobManager provider is never asked.
    return proxyProvideHealthInsuranceCardScanner(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public HealthInsuranceCardScanner get() {
    return provideHealthInsuranceCardScannerFromProviders(module, sapManagerProvider, blobManagerProvider);
  }

  /**
   * Static counterpart of the constructor. It resolves nothing, so a broken dependency only shows
   * up when get() is called.
   */
  public static HealthInsuranceCardScannerFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new HealthInsuranceCardScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static HealthInsuranceCardScanner proxyProvideHealthInsuranceCardScanner(
      SdkModule instance, SapManager sapManager, BlobManager blobManager) {
    // A null from the module method becomes a NullPointerException carrying this message instead
    // of being passed on.
    return Preconditions.checkNotNull(
        instance.provideHealthInsuranceCardScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
