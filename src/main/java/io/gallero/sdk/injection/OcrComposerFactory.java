/*
 * Supplies OcrComposer instances by passing six dependencies to SdkModule.provideOcrComposer: a
 * DocumentStoreStrategy, a BlobManager, an OcrPdfRenderer, a SimpleComposer, a SapManager and
 * OcrSettings. OcrPdfRendererFactory and OcrSettingsFactory in this package build two of those
 * types. get() resolves all six providers in provideOcrComposerFromProviders and passes the values
 * to proxyProvideOcrComposer, which calls the module and rejects a null result. Every get()
 * resolves all six again.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;
import io.gallero.sdk.ocr.intelligence.OcrSettings;
import io.gallero.sdk.ocr.process.compose.OcrComposer;
import io.gallero.sdk.persistence.DocumentStoreStrategy;

import javax.inject.Provider;

public final class OcrComposerFactory implements Factory<OcrComposer> {
  private final SdkModule module;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<BlobManager> blobManagerProvider;

  /**
   * Provider of the renderer passed to the module's OcrPdfRenderer parameter. Resolving it can
   * trigger the building of its own dependencies.
   */
  private final Provider<OcrPdfRenderer> pdfRendererProvider;

  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<OcrSettings> ocrSettingsProvider;

  /**
   * Only stores the six providers and resolves none of them, so construction cannot fail because
   * of a missing dependency.
   */
  public OcrComposerFactory(
      SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<OcrPdfRenderer> pdfRendererProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrSettings> ocrSettingsProvider) {
    this.module = module;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.blobManagerProvider = blobManagerProvider;
    this.pdfRendererProvider = pdfRendererProvider;
    this.simpleComposerProvider = simpleComposerProvider;
    this.sapManagerProvider = sapManagerProvider;
    this.ocrSettingsProvider = ocrSettingsProvider;
  }

  public static OcrComposer provideOcrComposerFromProviders(
      SdkModule instance,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<OcrPdfRenderer> pdfRendererProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrSettings> ocrSettingsProvider) {
    // Providers are resolved left to right, from documentStoreStrategy to ocrSettings. If one
    // throws, the ones after it are not called and the module is not invoked.
    return proxyProvideOcrComposer(instance, documentStoreStrategyProvider.get(), blobManagerProvider.get(), pdfRendererProvider.get(), simpleComposerProvider.get(), sapManagerProvider.get(), ocrSettingsProvider.get());
  }

  @Override
  public OcrComposer get() {
    return provideOcrComposerFromProviders(module, documentStoreStrategyProvider, blobManagerProvider, pdfRendererProvider, simpleComposerProvider, sapManagerProvider, ocrSettingsProvider);
  }

  public static OcrComposerFactory create(
      SdkModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<OcrPdfRenderer> pdfRendererProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrSettings> ocrSettingsProvider) {
    return new OcrComposerFactory(module, documentStoreStrategyProvider, blobManagerProvider, pdfRendererProvider, simpleComposerProvider, sapManagerProvider, ocrSettingsProvider);
  }

  /**
   * Parameter order here must match SdkModule.provideOcrComposer exactly, because the values are
   * forwarded positionally with no renaming.
   */
  public static OcrComposer proxyProvideOcrComposer(
      SdkModule instance,
      DocumentStoreStrategy documentStoreStrategy,
      BlobManager blobManager,
      OcrPdfRenderer pdfRenderer,
      SimpleComposer simpleComposer,
      SapManager sapManager,
      OcrSettings ocrSettings) {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideOcrComposer(documentStoreStrategy, blobManager, pdfRenderer, simpleComposer, sapManager, ocrSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
