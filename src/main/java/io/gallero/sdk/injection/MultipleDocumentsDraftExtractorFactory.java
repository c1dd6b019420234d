/*
 * Supplies MultipleDocumentsDraftExtractor instances by passing a DocumentStoreStrategy and
 * SharedPreferences to SdkModule.provideMultipleDocumentsDraftExtractor. get() resolves both
 * providers in provideMultipleDocumentsDraftExtractorFromProviders. It then passes the values to
 * proxyProvideMultipleDocumentsDraftExtractor, which calls the module and throws on a null result.
 * The stored providers are queried afresh on every get().
 */
package io.gallero.sdk.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class MultipleDocumentsDraftExtractorFactory implements Factory<MultipleDocumentsDraftExtractor> {
  private final SdkModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  /**
   * Source of the SharedPreferences handed to the module method. Which preferences file it yields
   * is decided by whoever builds this provider, not here.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MultipleDocumentsDraftExtractorFactory(
      SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MultipleDocumentsDraftExtractor provideMultipleDocumentsDraftExtractorFromProviders(
      SdkModule instance,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // The DocumentStoreStrategy is resolved first and the SharedPreferences second, matching the
    // module method's parameter order.
    return proxyProvideMultipleDocumentsDraftExtractor(instance, documentStoreStrategyProvider.get(), sharedPreferencesProvider.get());
  }

  @Override
  public MultipleDocumentsDraftExtractor get() {
    return provideMultipleDocumentsDraftExtractorFromProviders(module, documentStoreStrategyProvider, sharedPreferencesProvider);
  }

  public static MultipleDocumentsDraftExtractorFactory create(
      SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MultipleDocumentsDraftExtractorFactory(module, documentStoreStrategyProvider, sharedPreferencesProvider);
  }

  /**
   * The SharedPreferences argument is named preferences here, but it is the same value the
   * sharedPreferencesProvider yielded.
   */
  public static MultipleDocumentsDraftExtractor proxyProvideMultipleDocumentsDraftExtractor(
      SdkModule instance, DocumentStoreStrategy documentStoreStrategy,
      SharedPreferences preferences) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideMultipleDocumentsDraftExtractor(documentStoreStrategy, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
