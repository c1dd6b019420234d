/*
 * Produces a CombinedDocumentDraftExtractor from a DocumentStoreStrategy and SharedPreferences,
 * both supplied by providers and passed to SdkModule.provideCombinedDocumentDraftExtractor. get()
 * delegates to the static proxy, which resolves the two providers in declaration order and calls
 * the static provide method. That method invokes the module and refuses a null result with a
 * NullPointerException. The static methods let other code build the extractor without an instance
 * of this class, either from providers or from ready objects.
 */
package io.gallero.sdk.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class CombinedDocumentDraftExtractorFactory implements Factory<CombinedDocumentDraftExtractor> {
  private final SdkModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  /**
   * Which SharedPreferences instance arrives is decided where this provider is bound, not in this
   * class.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CombinedDocumentDraftExtractorFactory(SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static CombinedDocumentDraftExtractor proxyProvideCombinedDocumentDraftExtractor(
      SdkModule module, Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return provideCombinedDocumentDraftExtractor(module, documentStoreStrategyProvider.get(), sharedPreferencesProvider.get());
  }

  @Override
  public CombinedDocumentDraftExtractor get() {
    return proxyProvideCombinedDocumentDraftExtractor(module, documentStoreStrategyProvider, sharedPreferencesProvider);
  }

  public static CombinedDocumentDraftExtractorFactory create(SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CombinedDocumentDraftExtractorFactory(module, documentStoreStrategyProvider, sharedPreferencesProvider);
  }

  /**
   * Takes already resolved dependencies, so a caller that holds them can skip the providers
   * entirely.
   */
  public static CombinedDocumentDraftExtractor provideCombinedDocumentDraftExtractor(
      SdkModule instance, DocumentStoreStrategy documentStoreStrategy,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(instance.provideCombinedDocumentDraftExtractor(documentStoreStrategy, sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
