/*
 * Supplies a BusinessCardsImageProcessor from four inputs, the most of any factory here: an
 * OpticalCharacterRecognizer, a PageFileStorage, a PageProcessor and a TextOrientationScanner, all
 * passed to SdkModule.provideBusinessCardsImageProcessor. get() passes the stored providers to the
 * static provideInstance, which resolves each one. It then forwards the values to
 * provideBusinessCardsImageProcessor for the module call and the null check. Nothing is cached
 * between get() calls, so each call gets a fresh set of dependencies and a fresh module result.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

public final class BusinessCardsImageProcessorFactory implements Factory<BusinessCardsImageProcessor> {
  private final SdkModule module;

  private final Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<PageProcessor> pageProcessorProvider;

  /**
   * Of the four inputs, this is the type TextOrientationScannerFactory produces, which gets its
   * own SapManager and BlobManager.
   */
  private final Provider<TextOrientationScanner> textOrientationScannerProvider;

  public BusinessCardsImageProcessorFactory(SdkModule module,
      Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageProcessor> pageProcessorProvider,
      Provider<TextOrientationScanner> textOrientationScannerProvider) {
    this.module = module;
    this.opticalCharacterRecognizerProvider = opticalCharacterRecognizerProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.pageProcessorProvider = pageProcessorProvider;
    this.textOrientationScannerProvider = textOrientationScannerProvider;
  }

  public static BusinessCardsImageProcessor provideInstance(SdkModule module,
      Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageProcessor> pageProcessorProvider,
      Provider<TextOrientationScanner> textOrientationScannerProvider) {
    // The four providers are queried left to right, recognizer first and scanner last. An
    // exception from any one of them stops the rest and skips the module call.
    return provideBusinessCardsImageProcessor(module, opticalCharacterRecognizerProvider.get(), pageFileStorageProvider.get(), pageProcessorProvider.get(), textOrientationScannerProvider.get());
  }

  @Override
  public BusinessCardsImageProcessor get() {
    return provideInstance(module, opticalCharacterRecognizerProvider, pageFileStorageProvider, pageProcessorProvider, textOrientationScannerProvider);
  }

  public static BusinessCardsImageProcessorFactory create(SdkModule module,
      Provider<OpticalCharacterRecognizer> opticalCharacterRecognizerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageProcessor> pageProcessorProvider,
      Provider<TextOrientationScanner> textOrientationScannerProvider) {
    return new BusinessCardsImageProcessorFactory(module, opticalCharacterRecognizerProvider, pageFileStorageProvider, pageProcessorProvider, textOrientationScannerProvider);
  }

  public static BusinessCardsImageProcessor provideBusinessCardsImageProcessor(SdkModule instance,
      OpticalCharacterRecognizer opticalCharacterRecognizer, PageFileStorage pageFileStorage,
      PageProcessor pageProcessor, TextOrientationScanner textOrientationScanner) {
    // The module must return a processor. Null raises a NullPointerException with this message
    // instead of reaching the caller.
    return Preconditions.checkNotNull(instance.provideBusinessCardsImageProcessor(opticalCharacterRecognizer, pageFileStorage, pageProcessor, textOrientationScanner), "Cannot return null from a non-@Nullable @Provides method");
  }
}
