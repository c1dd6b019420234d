/*
 * Builds a PDFRenderer from six dependencies (a Context, a DocumentDraftExtractor, a
 * DocumentProcessor, a PageFileStorage, a Cleaner and a SapManager) through
 * SdkModule.providePDFRenderer. The draft extractor, processor and cleaner types it requests are
 * also produced by other factories in this package, each of which resolves further providers of
 * its own. get() hands the providers to the static proxy, which resolves all six in order and
 * calls providePDFRenderer. That method calls the module and rejects a null renderer with a
 * NullPointerException.
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.process.PDFRenderer;

import javax.inject.Provider;

public final class PDFRendererFactory implements Factory<PDFRenderer> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  /**
   * Declared as the DocumentDraftExtractor interface, so this class does not depend on which draft
   * extractor variant is supplied.
   */
  private final Provider<DocumentDraftExtractor> documentDraftExtractorProvider;

  private final Provider<DocumentProcessor> documentProcessorProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<Cleaner> cleanerProvider;

  private final Provider<SapManager> sapManagerProvider;

  public PDFRendererFactory(SdkModule module, Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider, Provider<Cleaner> cleanerProvider,
      Provider<SapManager> sapManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.documentDraftExtractorProvider = documentDraftExtractorProvider;
    this.documentProcessorProvider = documentProcessorProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.cleanerProvider = cleanerProvider;
    this.sapManagerProvider = sapManagerProvider;
  }

  public static PDFRenderer proxyProvidePDFRenderer(SdkModule module, Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider, Provider<Cleaner> cleanerProvider,
      Provider<SapManager> sapManagerProvider) {
    // Resolving six providers per call can cascade: a provider backed by another factory resolves
    // its own dependencies before it returns.
    return providePDFRenderer(
        module, contextProvider.get(), documentDraftExtractorProvider.get(), documentProcessorProvider.get(), pageFileStorageProvider.get(), cleanerProvider.get(), sapManagerProvider.get());
  }

  @Override
  public PDFRenderer get() {
    return proxyProvidePDFRenderer(module, contextProvider, documentDraftExtractorProvider, documentProcessorProvider, pageFileStorageProvider, cleanerProvider, sapManagerProvider);
  }

  /**
   * No argument is checked; a null provider only fails when get() reaches it.
   */
  public static PDFRendererFactory create(SdkModule module, Provider<Context> contextProvider,
      Provider<DocumentDraftExtractor> documentDraftExtractorProvider,
      Provider<DocumentProcessor> documentProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider, Provider<Cleaner> cleanerProvider,
      Provider<SapManager> sapManagerProvider) {
    return new PDFRendererFactory(module, contextProvider, documentDraftExtractorProvider, documentProcessorProvider, pageFileStorageProvider, cleanerProvider, sapManagerProvider);
  }

  public static PDFRenderer providePDFRenderer(SdkModule instance, Context context,
      DocumentDraftExtractor documentDraftExtractor, DocumentProcessor documentProcessor,
      PageFileStorage pageFileStorage, Cleaner cleaner, SapManager sapManager) {
    // The module receives the dependencies in the order they are declared as fields.
    return Preconditions.checkNotNull(instance.providePDFRenderer(context, documentDraftExtractor, documentProcessor, pageFileStorage, cleaner, sapManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
