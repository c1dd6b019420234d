/*
 * Assembles a DocumentProcessor from five dependencies: a SapManager, a DocumentStoreStrategy, a
 * BitmapLruCache, a ComposerFactory and a ProcessorMonitor for Document. get() hands the five
 * stored providers to proxyProvideDocumentProcessor, which resolves them in that order and calls
 * provideDocumentProcessor. That method forwards them to SdkModule.provideDocumentProcessor and
 * throws a NullPointerException if the module returns null. The providers are only read, never
 * reassigned, and none is resolved before the first get().
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.entity.Document;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.util.bitmap.BitmapLruCache;

import javax.inject.Provider;

public final class DocumentProcessorFactory implements Factory<DocumentProcessor> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  /**
   * Whether processors share one cache depends on how BitmapLruCache is bound; this class does not
   * decide it.
   */
  private final Provider<BitmapLruCache> bitmapLruCacheProvider;

  /**
   * Typed as the ComposerFactory interface, so whichever implementation is bound is what the
   * processor receives.
   */
  private final Provider<ComposerFactory> composerFactoryProvider;

  /**
   * Must stay ProcessorMonitor<Document> to match the module method's parameter;
   * ProcessorMonitorFactory provides exactly that type.
   */
  private final Provider<ProcessorMonitor<Document>> documentProcessorMonitorProvider;

  public DocumentProcessorFactory(SdkModule module, Provider<SapManager> sapManagerProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<ComposerFactory> composerFactoryProvider,
      Provider<ProcessorMonitor<Document>> documentProcessorMonitorProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.bitmapLruCacheProvider = bitmapLruCacheProvider;
    this.composerFactoryProvider = composerFactoryProvider;
    this.documentProcessorMonitorProvider = documentProcessorMonitorProvider;
  }

  public static DocumentProcessor proxyProvideDocumentProcessor(SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<ComposerFactory> composerFactoryProvider,
      Provider<ProcessorMonitor<Document>> documentProcessorMonitorProvider) {
    // A failure in any provider stops resolution there, so the later dependencies are not fetched
    // and no processor is built.
    return provideDocumentProcessor(module, sapManagerProvider.get(), documentStoreStrategyProvider.get(), bitmapLruCacheProvider.get(), composerFactoryProvider.get(), documentProcessorMonitorProvider.get());
  }

  @Override
  public DocumentProcessor get() {
    return proxyProvideDocumentProcessor(module, sapManagerProvider, documentStoreStrategyProvider, bitmapLruCacheProvider, composerFactoryProvider, documentProcessorMonitorProvider);
  }

  /**
   * Any of the five providers may be null at this point; the failure shows only when get() reaches
   * that provider.
   */
  public static DocumentProcessorFactory create(SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BitmapLruCache> bitmapLruCacheProvider,
      Provider<ComposerFactory> composerFactoryProvider,
      Provider<ProcessorMonitor<Document>> documentProcessorMonitorProvider) {
    return new DocumentProcessorFactory(module, sapManagerProvider, documentStoreStrategyProvider, bitmapLruCacheProvider, composerFactoryProvider, documentProcessorMonitorProvider);
  }

  public static DocumentProcessor provideDocumentProcessor(SdkModule instance, SapManager sapManager,
      DocumentStoreStrategy documentStoreStrategy, BitmapLruCache bitmapLruCache,
      ComposerFactory composerFactory, ProcessorMonitor<Document> documentProcessorMonitor) {
    return Preconditions.checkNotNull(instance.provideDocumentProcessor(sapManager, documentStoreStrategy, bitmapLruCache, composerFactory, documentProcessorMonitor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
