/*
 * Supplies FilterPredictor instances to the dependency graph by handing a SapManager and a
 * BlobManager to SdkModule.provideFilterPredictor. Control runs from get() through
 * provideFilterPredictorFromProviders to proxyProvideFilterPredictor, and that last step rejects a
 * null result. The constructor only stores the providers. Each get() call therefore resolves both
 * dependencies again and calls the module again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.filterpredictor.FilterPredictor;

import javax.inject.Provider;

public final class FilterPredictorFactory implements Factory<FilterPredictor> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<BlobManager> blobManagerProvider;

  public FilterPredictorFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.blobManagerProvider = blobManagerProvider;
  }

  public static FilterPredictor provideFilterPredictorFromProviders(
      SdkModule instance,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    // Java evaluates arguments left to right, so the SapManager provider is resolved before the
    // BlobManager provider. An exception from either one stops the call before the module method
    // runs.
    return proxyProvideFilterPredictor(instance, sapManagerProvider.get(), blobManagerProvider.get());
  }

  @Override
  public FilterPredictor get() {
    return provideFilterPredictorFromProviders(module, sapManagerProvider, blobManagerProvider);
  }

  public static FilterPredictorFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<BlobManager> blobManagerProvider) {
    return new FilterPredictorFactory(module, sapManagerProvider, blobManagerProvider);
  }

  public static FilterPredictor proxyProvideFilterPredictor(
      SdkModule instance, SapManager sapManager, BlobManager blobManager) {
    // A null return from the module raises a NullPointerException with this message, so get()
    // hands out only non-null predictors.
    return Preconditions.checkNotNull(
        instance.provideFilterPredictor(sapManager, blobManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
