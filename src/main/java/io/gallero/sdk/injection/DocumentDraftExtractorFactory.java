/*
 * Resolves both draft extractor variants, a CombinedDocumentDraftExtractor and a
 * MultipleDocumentsDraftExtractor, and lets SdkModule.provideDocumentDraftExtractor return a
 * single DocumentDraftExtractor from them. get() forwards to the static proxy, which resolves the
 * combined extractor first and the multiple documents one second. It then calls the static provide
 * method, which invokes the module and throws a NullPointerException on a null result. Both
 * variants are resolved on every get(), whichever one the module ends up returning.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;

import javax.inject.Provider;

public final class DocumentDraftExtractorFactory implements Factory<DocumentDraftExtractor> {
  private final SdkModule module;

  /**
   * Resolved at every get(), before the multiple documents provider.
   */
  private final Provider<CombinedDocumentDraftExtractor> combinedDocumentDraftExtractorProvider;

  private final Provider<MultipleDocumentsDraftExtractor> multipleDocumentsDraftExtractorProvider;

  public DocumentDraftExtractorFactory(SdkModule module,
      Provider<CombinedDocumentDraftExtractor> combinedDocumentDraftExtractorProvider,
      Provider<MultipleDocumentsDraftExtractor> multipleDocumentsDraftExtractorProvider) {
    this.module = module;
    this.combinedDocumentDraftExtractorProvider = combinedDocumentDraftExtractorProvider;
    this.multipleDocumentsDraftExtractorProvider = multipleDocumentsDraftExtractorProvider;
  }

  public static DocumentDraftExtractor proxyProvideDocumentDraftExtractor(SdkModule module,
      Provider<CombinedDocumentDraftExtractor> combinedDocumentDraftExtractorProvider,
      Provider<MultipleDocumentsDraftExtractor> multipleDocumentsDraftExtractorProvider) {
    return provideDocumentDraftExtractor(module, combinedDocumentDraftExtractorProvider.get(), multipleDocumentsDraftExtractorProvider.get());
  }

  @Override
  public DocumentDraftExtractor get() {
    return proxyProvideDocumentDraftExtractor(module, combinedDocumentDraftExtractorProvider, multipleDocumentsDraftExtractorProvider);
  }

  /**
   * Only stores the module and providers and resolves nothing, so building this factory cannot
   * fail on a dependency.
   */
  public static DocumentDraftExtractorFactory create(SdkModule module,
      Provider<CombinedDocumentDraftExtractor> combinedDocumentDraftExtractorProvider,
      Provider<MultipleDocumentsDraftExtractor> multipleDocumentsDraftExtractorProvider) {
    return new DocumentDraftExtractorFactory(module, combinedDocumentDraftExtractorProvider, multipleDocumentsDraftExtractorProvider);
  }

  /**
   * Receives the already resolved extractors in the same order the proxy resolves them.
   */
  public static DocumentDraftExtractor provideDocumentDraftExtractor(SdkModule instance,
      CombinedDocumentDraftExtractor combinedDocumentDraftExtractor,
      MultipleDocumentsDraftExtractor multipleDocumentsDraftExtractor) {
    return Preconditions.checkNotNull(instance.provideDocumentDraftExtractor(combinedDocumentDraftExtractor, multipleDocumentsDraftExtractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
