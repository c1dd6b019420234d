/*
 * Builds OcrBusinessCardsImageProcessor instances for Dagger from four providers: a text
 * recognizer, page file storage, a page processor and a text orientation scanner. The static
 * creator stores the providers without calling them. Only get, or the static helper it delegates
 * to, pulls a value from each provider and passes the four values to the processor's constructor.
 * A second static overload takes ready-made dependencies and skips providers entirely.
 */
package io.gallero.sdk.businesscard;

import dagger.internal.Factory;

import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

public final class c implements Factory<OcrBusinessCardsImageProcessor> {
  private final Provider<OpticalCharacterRecognizer> a;

  private final Provider<PageFileStorage> b;

  private final Provider<PageProcessor> c;

  private final Provider<TextOrientationScanner> d;

  public c(
      Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageProcessor> pageProcessorProvider,
      Provider<TextOrientationScanner> textOrientationScannerProvider) {
    this.a = opticalCharacterRecognizerProvider;
    this.b = pageFileStorageProvider;
    this.c = pageProcessorProvider;
    this.d = textOrientationScannerProvider;
  }

  @Override
  public OcrBusinessCardsImageProcessor get() {
    // Each call constructs a new processor, fetching one value from each of the four providers.
    return b(a, b, c, d);
  }

  public static OcrBusinessCardsImageProcessor b(
      Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageProcessor> pageProcessorProvider,
      Provider<TextOrientationScanner> textOrientationScannerProvider) {
    // The providers are queried in constructor-argument order. Whether each returns a shared or a
    // fresh dependency depends on that provider, not on this factory.
    return new OcrBusinessCardsImageProcessor(opticalCharacterRecognizerProvider.get(), pageFileStorageProvider.get(), pageProcessorProvider.get(), textOrientationScannerProvider.get());
  }

  public static c a(
      Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageProcessor> pageProcessorProvider,
      Provider<TextOrientationScanner> textOrientationScannerProvider) {
    // No provider is called here, so dependency resolution waits until get.
    return new c(opticalCharacterRecognizerProvider, pageFileStorageProvider, pageProcessorProvider, textOrientationScannerProvider);
  }

  public static OcrBusinessCardsImageProcessor a(
      OpticalCharacterRecognizer opticalCharacterRecognizer, PageFileStorage pageFileStorage,
      PageProcessor pageProcessor, TextOrientationScanner textOrientationScanner) {
    // This overload takes dependencies directly, which allows a processor to be built without any
    // providers.
    return new OcrBusinessCardsImageProcessor(opticalCharacterRecognizer, pageFileStorage, pageProcessor, textOrientationScanner);
  }
}
