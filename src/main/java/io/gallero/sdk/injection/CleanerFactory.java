/*
 * Hands SdkModule a DocumentStoreStrategy and a PageStorageProcessor and returns the Cleaner it
 * builds. Control runs from get() to proxyProvideCleaner, which resolves the document store
 * strategy first and the page storage processor second. It then reaches provideCleaner, which
 * calls the module and turns a null return into a NullPointerException. The providers are held
 * unresolved, so nothing is fetched until the first get().
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.cleanup.Cleaner;

import javax.inject.Provider;

public final class CleanerFactory implements Factory<Cleaner> {
  private final SdkModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  public CleanerFactory(SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
  }

  /**
   * If the first provider throws, the second is never asked, since Java evaluates the arguments
   * left to right.
   */
  public static Cleaner proxyProvideCleaner(SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    return provideCleaner(module, documentStoreStrategyProvider.get(), pageStorageProcessorProvider.get());
  }

  @Override
  public Cleaner get() {
    return proxyProvideCleaner(module, documentStoreStrategyProvider, pageStorageProcessorProvider);
  }

  /**
   * No argument is checked here; a null provider is only noticed when get() dereferences it.
   */
  public static CleanerFactory create(SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageStorageProcessor> pageStorageProcessorProvider) {
    return new CleanerFactory(module, documentStoreStrategyProvider, pageStorageProcessorProvider);
  }

  public static Cleaner provideCleaner(SdkModule instance,
      DocumentStoreStrategy documentStoreStrategy, PageStorageProcessor pageStorageProcessor) {
    return Preconditions.checkNotNull(instance.provideCleaner(documentStoreStrategy, pageStorageProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
