/*
 * Supplies a TIFFWriter from SdkModule.provideTIFFWriter, which takes no arguments, so the factory
 * holds only the module. Each get() calls the module through provideInstance and provideTiffWriter
 * and throws a NullPointerException if the result is null.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.tiffwriter.TIFFWriter;

public final class TiffWriterFactory implements Factory<TIFFWriter> {
  private final SdkModule module;

  public TiffWriterFactory(SdkModule module) {
    this.module = module;
  }

  public static TIFFWriter provideInstance(SdkModule module) {
    return provideTiffWriter(module);
  }

  public static TIFFWriter provideTiffWriter(SdkModule instance) {
    return Preconditions.checkNotNull(instance.provideTIFFWriter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TIFFWriter get() {
    return provideInstance(module);
  }

  public static TiffWriterFactory create(SdkModule module) {
    return new TiffWriterFactory(module);
  }
}
