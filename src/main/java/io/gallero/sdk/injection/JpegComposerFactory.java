/*
 * Supplies JpegComposer instances by passing a DocumentStoreStrategy and a PageFileStorage to
 * SdkModule.provideJpegComposer. get() resolves both providers in
 * provideJpegComposerFromProviders. It then hands the values to proxyProvideJpegComposer, which
 * calls the module and rejects a null result. Both dependencies are looked up on each get() call,
 * not when the factory is created.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class JpegComposerFactory implements Factory<JpegComposer> {
  private final SdkModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  public JpegComposerFactory(
      SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
  }

  public static JpegComposer provideJpegComposerFromProviders(
      SdkModule instance,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    // The DocumentStoreStrategy is resolved before the PageFileStorage. If the first lookup
    // throws, the second provider is not called.
    return proxyProvideJpegComposer(instance, documentStoreStrategyProvider.get(), pageFileStorageProvider.get());
  }

  @Override
  public JpegComposer get() {
    return provideJpegComposerFromProviders(module, documentStoreStrategyProvider, pageFileStorageProvider);
  }

  public static JpegComposerFactory create(
      SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    return new JpegComposerFactory(module, documentStoreStrategyProvider, pageFileStorageProvider);
  }

  /**
   * The argument order here must match the parameter order of SdkModule.provideJpegComposer:
   * strategy first, storage second.
   */
  public static JpegComposer proxyProvideJpegComposer(
      SdkModule instance, DocumentStoreStrategy documentStoreStrategy,
      PageFileStorage pageFileStorage) {
    // checkNotNull turns a null return into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideJpegComposer(documentStoreStrategy, pageFileStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
