/*
 * Supplies IdCardScanner instances by giving a SapManager and a BlobManager to
 * SdkModule.provideIdCardScanner. Control passes from get() to provideIdCardScannerFromProviders,
 * which resolves both providers. It then reaches proxyProvideIdCardScanner, which calls the module
 * and refuses a null result. The factory keeps no built scanner, so each get() repeats the whole
 * chain.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.idcardscanner.IdCardScanner;

import javax.inject.Provider;

public final class IdCardScannerFactory implements Factory<IdCardScanner> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public IdCardScannerFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static IdCardScanner provideIdCardScannerFromProviders(
      SdkModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // The SapManager provider is resolved before the BlobManager provider because Java evaluates
    // arguments left to right.
    return proxyProvideIdCardScanner(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public IdCardScanner get() {
    return provideIdCardScannerFromProviders(module, sapManagerProvider, blobManagerProvider);
  }

  public static IdCardScannerFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new IdCardScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static IdCardScanner proxyProvideIdCardScanner(
      SdkModule instance, SapManager sapManager, BlobManager blobManager) {
    // A null from the module method is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideIdCardScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
