/*
 * Supplies a TextRecognition from SdkModule.provideTextRecognition, using a SapManager resolved at
 * once and a TextRecognizerFactory wrapped so that it is looked up later. get() forwards the
 * stored providers to provideInstance, which does the wrapping. It then calls
 * provideTextRecognition for the module call and the null check.
 */
package io.gallero.sdk.injection;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.ocr.intelligence.TextRecognizerFactory;
import io.gallero.sdk.ocr.process.TextRecognition;

import javax.inject.Provider;

public final class TextRecognitionFactory implements Factory<TextRecognition> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  private final Provider<TextRecognizerFactory> textRecognizerFactoryProvider;

  public TextRecognitionFactory(SdkModule module, Provider<SapManager> sapManagerProvider,
      Provider<TextRecognizerFactory> textRecognizerFactoryProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
    this.textRecognizerFactoryProvider = textRecognizerFactoryProvider;
  }

  public static TextRecognition provideInstance(SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<TextRecognizerFactory> textRecognizerFactoryProvider) {
    // The SapManager is fetched now, but DoubleCheck.lazy defers the TextRecognizerFactory until
    // the Lazy's get() is first called, then returns that same value on later calls. A new Lazy is
    // made on each provideInstance call, so the remembered value belongs to one TextRecognition
    // and is not shared across instances.
    return provideTextRecognition(module, sapManagerProvider.get(), DoubleCheck.lazy(textRecognizerFactoryProvider));
  }

  @Override
  public TextRecognition get() {
    return provideInstance(module, sapManagerProvider, textRecognizerFactoryProvider);
  }

  public static TextRecognitionFactory create(SdkModule module,
      Provider<SapManager> sapManagerProvider,
      Provider<TextRecognizerFactory> textRecognizerFactoryProvider) {
    return new TextRecognitionFactory(module, sapManagerProvider, textRecognizerFactoryProvider);
  }

  public static TextRecognition provideTextRecognition(SdkModule instance, SapManager sapManager,
      Lazy<TextRecognizerFactory> textRecognizerFactory) {
    return Preconditions.checkNotNull(instance.provideTextRecognition(sapManager, textRecognizerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
