/*
 * Builds PayFormScanner from a SapManager and a BlobManager by passing both to
 * SdkModule.providePayFormScanner. Each get() resolves both providers anew, calls the module and
 * rejects a null result with NullPointerException.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.payformscanner.PayFormScanner;

import javax.inject.Provider;

public final class PayFormScannerFactory implements Factory<PayFormScanner> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public PayFormScannerFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static PayFormScanner providePayFormScanner(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // Arguments are evaluated left to right, so the SapManager provider is resolved before the
    // BlobManager provider. If the first throws, the second is never resolved.
    return proxyProvidePayFormScanner(
        module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public PayFormScanner get() {
    return providePayFormScanner(module, sapManagerProvider, blobManagerProvider);
  }

  public static PayFormScannerFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new PayFormScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static PayFormScanner proxyProvidePayFormScanner(
      SdkModule instance, SapManager sapManager, BlobManager blobManager) {
    // Static entry for callers that already hold both dependencies; it performs the same non-null
    // check as get().
    return Preconditions.checkNotNull(
        instance.providePayFormScanner(sapManager, blobManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
