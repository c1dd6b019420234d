/*
 * Supplies GenericTextRecognizer instances by passing a SapManager and a BlobManager to
 * SdkModule.provideGenericTextRecognizer. get() delegates to
 * provideGenericTextRecognizerFromProviders, which unwraps both providers. It then calls
 * proxyProvideGenericTextRecognizer, which invokes the module and checks the result for null. The
 * providers are stored but not touched at construction, so nothing is resolved until get() is
 * called.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.generictext.GenericTextRecognizer;

import javax.inject.Provider;

public final class GenericTextRecognizerFactory implements Factory<GenericTextRecognizer> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public GenericTextRecognizerFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static GenericTextRecognizer provideGenericTextRecognizerFromProviders(
      SdkModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // The SapManager is fetched first and the BlobManager second, both at the moment of this call
    // rather than when the factory was built.
    return proxyProvideGenericTextRecognizer(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public GenericTextRecognizer get() {
    return provideGenericTextRecognizerFromProviders(module, sapManagerProvider, blobManagerProvider);
  }

  public static GenericTextRecognizerFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new GenericTextRecognizerFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static GenericTextRecognizer proxyProvideGenericTextRecognizer(
      SdkModule instance, SapManager sapManager, BlobManager blobManager) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null, so callers of get() do not receive null.
    return Preconditions.checkNotNull(
        instance.provideGenericTextRecognizer(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
