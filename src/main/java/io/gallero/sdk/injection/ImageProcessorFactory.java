/*
 * Supplies ImageProcessor instances from SdkModule.provideImageProcessor, which takes no
 * dependencies. get() goes through proxyProvideImageProcessor to provideImageProcessor, where a
 * null result is rejected.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.process.ImageProcessor;

public final class ImageProcessorFactory implements Factory<ImageProcessor> {
  private final SdkModule module;

  public ImageProcessorFactory(SdkModule module) {
    this.module = module;
  }

  /**
   * Plain pass-through. The null check lives in provideImageProcessor, so both static entry points
   * reject a null module result.
   */
  public static ImageProcessor proxyProvideImageProcessor(SdkModule instance) {
    return provideImageProcessor(instance);
  }

  /**
   * Throws a NullPointerException with this message when the module returns null.
   */
  public static ImageProcessor provideImageProcessor(SdkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideImageProcessor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ImageProcessor get() {
    return proxyProvideImageProcessor(module);
  }

  public static ImageProcessorFactory create(SdkModule module) {
    return new ImageProcessorFactory(module);
  }
}
