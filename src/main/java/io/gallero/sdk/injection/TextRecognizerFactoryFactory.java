/*
 * Builds a TextRecognizerFactory by resolving eight dependency providers and passing their values
 * to SdkModule.provideTextRecognizerFactory. The constructor and create only store the module and
 * providers; nothing is resolved until get() or the static provide method runs. Each get()
 * resolves every provider again, so whether results share instances depends on how those providers
 * and the module method are scoped. A null result from the module throws NullPointerException with
 * a fixed message.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;
import io.gallero.sdk.ocr.intelligence.OcrSettings;
import io.gallero.sdk.ocr.intelligence.TextRecognizerFactory;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class TextRecognizerFactoryFactory implements Factory<TextRecognizerFactory> {
  private final SdkModule module;

  /**
   * Each provider field is read only inside get(), never cached here, so what the providers return
   * at call time decides the dependencies used.
   */
  private final Provider<SapManager> sapManagerProvider;

  private final Provider<OcrPdfRenderer> pdfRendererProvider;

  private final Provider<DocumentStoreStrategy> documentStoreStrategyProvider;

  private final Provider<SimpleComposer> simpleComposerProvider;

  private final Provider<BlobStoreStrategy> blobStoreStrategyProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<OcrSettings> ocrSettingsProvider;

  /**
   * Expects the OcrPdfRenderer.BitmapBinarizer type, which BitmapBinarizerFactory produces from an
   * ImageProcessorBinarizer.
   */
  private final Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider;

  public TextRecognizerFactoryFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrPdfRenderer> pdfRendererProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    // Only references are stored, so a provider that would fail is not touched until get().
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.pdfRendererProvider = pdfRendererProvider;
    this.documentStoreStrategyProvider = documentStoreStrategyProvider;
    this.simpleComposerProvider = simpleComposerProvider;
    this.blobStoreStrategyProvider = blobStoreStrategyProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.ocrSettingsProvider = ocrSettingsProvider;
    this.bitmapBinarizerProvider = bitmapBinarizerProvider;
  }

  public static TextRecognizerFactory provideTextRecognizerFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrPdfRenderer> pdfRendererProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    // The eight get() calls run left to right in parameter order, starting with the SapManager. If
    // one throws, the later providers are not resolved and no factory is built.
    return proxyProvideTextRecognizerFactory(
        module,
        sapManagerProvider.get(),
        pdfRendererProvider.get(),
        documentStoreStrategyProvider.get(),
        simpleComposerProvider.get(),
        blobStoreStrategyProvider.get(),
        pageFileStorageProvider.get(),
        ocrSettingsProvider.get(),
        bitmapBinarizerProvider.get());
  }

  @Override
  public TextRecognizerFactory get() {
    // Passes the stored providers rather than values, so each call goes through the full
    // resolution in provideTextRecognizerFactory.
    return provideTextRecognizerFactory(
        module,
        sapManagerProvider,
        pdfRendererProvider,
        documentStoreStrategyProvider,
        simpleComposerProvider,
        blobStoreStrategyProvider,
        pageFileStorageProvider,
        ocrSettingsProvider,
        bitmapBinarizerProvider);
  }

  public static TextRecognizerFactoryFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<OcrPdfRenderer> pdfRendererProvider,
      Provider<DocumentStoreStrategy> documentStoreStrategyProvider,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<BlobStoreStrategy> blobStoreStrategyProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<OcrSettings> ocrSettingsProvider,
      Provider<OcrPdfRenderer.BitmapBinarizer> bitmapBinarizerProvider) {
    // Returns a new factory over the same arguments, identical to calling the constructor.
    return new TextRecognizerFactoryFactory(
        module,
        sapManagerProvider,
        pdfRendererProvider,
        documentStoreStrategyProvider,
        simpleComposerProvider,
        blobStoreStrategyProvider,
        pageFileStorageProvider,
        ocrSettingsProvider,
        bitmapBinarizerProvider);
  }

  public static TextRecognizerFactory proxyProvideTextRecognizerFactory(
      SdkModule instance,
      SapManager sapManager,
      OcrPdfRenderer pdfRenderer,
      DocumentStoreStrategy documentStoreStrategy,
      SimpleComposer simpleComposer,
      BlobStoreStrategy blobStoreStrategy,
      PageFileStorage pageFileStorage,
      OcrSettings ocrSettings,
      OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
    // The module receives the dependencies in the order sapManager, pdfRenderer,
    // documentStoreStrategy, simpleComposer, blobStoreStrategy, pageFileStorage, ocrSettings,
    // bitmapBinarizer. Callers that hold resolved values can use this directly and still get the
    // non-null check.
    return Preconditions.checkNotNull(instance.provideTextRecognizerFactory(sapManager, pdfRenderer, documentStoreStrategy, simpleComposer, blobStoreStrategy, pageFileStorage, ocrSettings, bitmapBinarizer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
