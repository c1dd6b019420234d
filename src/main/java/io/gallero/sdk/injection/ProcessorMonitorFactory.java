/*
 * Creates the ProcessorMonitor for Document by resolving a DocumentStoreStrategy and passing it to
 * SdkModule.provideProcessorMonitor. get() goes through the static proxy, which resolves the
 * provider, and then through the static provide method, which calls the module and throws a
 * NullPointerException on a null monitor. The produced type is the ProcessorMonitor<Document> that
 * DocumentProcessorFactory lists among its dependencies.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.entity.Document;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class ProcessorMonitorFactory implements Factory<ProcessorMonitor<Document>> {
  private final SdkModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  public ProcessorMonitorFactory(SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
  }

  public static ProcessorMonitor<Document> proxyProvideProcessorMonitor(SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider) {
    return provideProcessorMonitor(module, documentStoreStrategyProvider.get());
  }

  @Override
  public ProcessorMonitor<Document> get() {
    return proxyProvideProcessorMonitor(module, documentStoreStrategyProvider);
  }

  public static ProcessorMonitorFactory create(SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider) {
    return new ProcessorMonitorFactory(module, documentStoreStrategyProvider);
  }

  /**
   * The generic type is fixed to Document here, so a monitor for another entity type would need a
   * separate factory.
   */
  public static ProcessorMonitor<Document> provideProcessorMonitor(SdkModule instance,
      DocumentStoreStrategy documentStoreStrategy) {
    return Preconditions.checkNotNull(instance.provideProcessorMonitor(documentStoreStrategy), "Cannot return null from a non-@Nullable @Provides method");
  }
}
