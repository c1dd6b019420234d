/*
 * Turns an Android Context and SharedPreferences into a DocumentStoreStrategy by calling
 * SdkModule.provideDocumentStoreStrategy. get() resolves the Context provider first, then the
 * preferences provider, and passes both to the static provide method. That method refuses a null
 * strategy by throwing a NullPointerException with a fixed message. The same strategy type is
 * requested by CleanerFactory, CombinedDocumentDraftExtractorFactory, DocumentProcessorFactory and
 * ProcessorMonitorFactory.
 */
package io.gallero.sdk.injection;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class DocumentStoreStrategyFactory implements Factory<DocumentStoreStrategy> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public DocumentStoreStrategyFactory(SdkModule module, Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Both lookups happen on every call; nothing from a previous call is reused.
   */
  public static DocumentStoreStrategy proxyProvideDocumentStoreStrategy(SdkModule module,
      Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
    return provideDocumentStoreStrategy(module, contextProvider.get(), preferencesProvider.get());
  }

  @Override
  public DocumentStoreStrategy get() {
    return proxyProvideDocumentStoreStrategy(module, contextProvider, preferencesProvider);
  }

  public static DocumentStoreStrategyFactory create(SdkModule module,
      Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider) {
    return new DocumentStoreStrategyFactory(module, contextProvider, preferencesProvider);
  }

  public static DocumentStoreStrategy provideDocumentStoreStrategy(SdkModule instance,
      Context context, SharedPreferences preferences) {
    return Preconditions.checkNotNull(instance.provideDocumentStoreStrategy(context, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
