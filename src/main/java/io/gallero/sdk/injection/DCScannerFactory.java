/*
 * Builds a DCScanner for injection from a SapManager and a BlobManager by way of
 * SdkModule.provideDCScanner. get() passes its stored providers to proxyProvideDCScanner, which
 * resolves the SapManager before the BlobManager and then calls provideDCScanner. That last step
 * calls the module and rejects a null scanner with a NullPointerException.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.dcscanner.DCScanner;

import javax.inject.Provider;

public final class DCScannerFactory implements Factory<DCScanner> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public DCScannerFactory(SdkModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  /**
   * Argument order matters: if resolving the SapManager fails, the BlobManager provider is never
   * called.
   */
  public static DCScanner proxyProvideDCScanner(SdkModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return provideDCScanner(module, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public DCScanner get() {
    return proxyProvideDCScanner(module, sapManagerProvider, blobManagerProvider);
  }

  public static DCScannerFactory create(SdkModule module, Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new DCScannerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static DCScanner provideDCScanner(SdkModule instance, SapManager sapManager,
      BlobManager blobManager) {
    // The module parameter is named instance here, but when reached through get() it is the same
    // SdkModule held in the module field.
    return Preconditions.checkNotNull(instance.provideDCScanner(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
