/*
 * Supplies a SimpleComposer by passing a DocumentStoreStrategy and a PageFileStorage to
 * SdkModule.provideSimpleComposer. get() hands the stored module and providers to the static
 * proxy, which resolves both providers. The proxy then calls the static method that invokes the
 * module and refuses a null result.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class SimpleComposerFactory implements Factory<SimpleComposer> {
  private final SdkModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  public SimpleComposerFactory(
      SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
  }

  @Override
  public SimpleComposer get() {
    // Each call resolves both providers and calls the module again; no result is kept between
    // calls.
    return proxyProvideSimpleComposer(
        module, documentStoreStrategyProvider, pageFileStorageProvider);
  }

  public static SimpleComposerFactory create(
      SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    return new SimpleComposerFactory(
        module, documentStoreStrategyProvider, pageFileStorageProvider);
  }

  public static SimpleComposer proxyProvideSimpleComposer(
      SdkModule instance,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    // The document store strategy is resolved before the page file storage, following Java's
    // left-to-right argument order.
    return provideSimpleComposer(
        instance, documentStoreStrategyProvider.get(), pageFileStorageProvider.get());
  }

  public static SimpleComposer provideSimpleComposer(
      SdkModule instance,
      DocumentStoreStrategy documentStoreStrategy,
      PageFileStorage pageFileStorage) {
    // A null from the module becomes a NullPointerException carrying this message rather than a
    // null return.
    return Preconditions.checkNotNull(
        instance.provideSimpleComposer(documentStoreStrategy, pageFileStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
