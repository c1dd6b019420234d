/*
 * Supplies an OpticalCharacterRecognizer by gathering five dependencies (a Context, a SapManager,
 * a TextRecognition, a BlobManager and a PageFileStorage) and passing them to
 * SdkModule.provideOpticalCharacterRecognizer. get() forwards the stored providers to the static
 * proxy, which resolves them in that order and calls the static provide method. That method
 * invokes the module and throws a NullPointerException if it returns null. No instance is cached,
 * so each get() repeats all five lookups and the module call.
 */
package io.gallero.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.ocr.process.TextRecognition;
import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

public final class OpticalCharacterRecognizerFactory implements Factory<OpticalCharacterRecognizer> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SapManager> sapManagerProvider;

  /**
   * The recognition step is injected rather than chosen here, so changing the TextRecognition
   * binding changes what the module receives without touching this class.
   */
  private final Provider<TextRecognition> textRecognitionProvider;

  private final Provider<BlobManager> blobManagerProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  public OpticalCharacterRecognizerFactory(SdkModule module,
      Provider<Context> contextProvider, Provider<SapManager> sapManagerProvider,
      Provider<TextRecognition> textRecognitionProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sapManagerProvider = sapManagerProvider;
    this.textRecognitionProvider = textRecognitionProvider;
    this.blobManagerProvider = blobManagerProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
  }

  public static OpticalCharacterRecognizer proxyProvideOpticalCharacterRecognizer(SdkModule module,
      Provider<Context> contextProvider, Provider<SapManager> sapManagerProvider,
      Provider<TextRecognition> textRecognitionProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    // The Context is resolved first; a failure there means none of the other four providers is
    // asked.
    return provideOpticalCharacterRecognizer(
        module, contextProvider.get(), sapManagerProvider.get(), textRecognitionProvider.get(), blobManagerProvider.get(), pageFileStorageProvider.get());
  }

  @Override
  public OpticalCharacterRecognizer get() {
    return proxyProvideOpticalCharacterRecognizer(module, contextProvider, sapManagerProvider, textRecognitionProvider, blobManagerProvider, pageFileStorageProvider);
  }

  /**
   * Stores the providers unresolved; nulls are not checked until get() uses them.
   */
  public static OpticalCharacterRecognizerFactory create(SdkModule module,
      Provider<Context> contextProvider, Provider<SapManager> sapManagerProvider,
      Provider<TextRecognition> textRecognitionProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<PageFileStorage> pageFileStorageProvider) {
    return new OpticalCharacterRecognizerFactory(module, contextProvider, sapManagerProvider, textRecognitionProvider, blobManagerProvider, pageFileStorageProvider);
  }

  public static OpticalCharacterRecognizer provideOpticalCharacterRecognizer(SdkModule instance,
      Context context, SapManager sapManager, TextRecognition textRecognition,
      BlobManager blobManager, PageFileStorage pageFileStorage) {
    // The module call receives the arguments in the same order in which the provider fields are
    // declared.
    return Preconditions.checkNotNull(instance.provideOpticalCharacterRecognizer(context, sapManager, textRecognition, blobManager, pageFileStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
