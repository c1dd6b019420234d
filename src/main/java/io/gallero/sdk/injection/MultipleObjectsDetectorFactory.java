/*
 * Supplies MultipleObjectsDetector instances from SdkModule.provideMultipleObjectsDetector, whose
 * only dependency is a SapManager. get() resolves the SapManager through
 * provideMultipleObjectsDetectorFromProvider. It then calls proxyProvideMultipleObjectsDetector,
 * which runs the module method and rejects a null result. Unlike the scanner factories, no
 * BlobManager is involved.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;

import javax.inject.Provider;

public final class MultipleObjectsDetectorFactory implements Factory<MultipleObjectsDetector> {
  private final SdkModule module;

  private final Provider<SapManager> sapManagerProvider;

  public MultipleObjectsDetectorFactory(
      SdkModule module,
      Provider<SapManager> sapManagerProvider) {
    this.module = module;
    this.sapManagerProvider = sapManagerProvider;
  }

  public static MultipleObjectsDetector provideMultipleObjectsDetectorFromProvider(
      SdkModule instance,
      Provider<SapManager> sapManagerProvider) {
    // The SapManager is fetched at call time, so each get() may receive whatever that provider
    // currently returns.
    return proxyProvideMultipleObjectsDetector(instance, sapManagerProvider.get());
  }

  @Override
  public MultipleObjectsDetector get() {
    return provideMultipleObjectsDetectorFromProvider(module, sapManagerProvider);
  }

  public static MultipleObjectsDetectorFactory create(
      SdkModule module,
      Provider<SapManager> sapManagerProvider) {
    return new MultipleObjectsDetectorFactory(module, sapManagerProvider);
  }

  public static MultipleObjectsDetector proxyProvideMultipleObjectsDetector(
      SdkModule instance, SapManager sapManager) {
    // A null return from the module raises a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideMultipleObjectsDetector(sapManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
