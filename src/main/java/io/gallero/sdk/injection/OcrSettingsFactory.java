/*
 * Supplies OcrSettings from SdkModule.provideOcrSettings, which takes no dependencies. get() goes
 * through proxyProvideOcrSettings to provideOcrSettings, where a null result is rejected.
 */
package io.gallero.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.ocr.intelligence.OcrSettings;

public final class OcrSettingsFactory implements Factory<OcrSettings> {
  private final SdkModule module;

  public OcrSettingsFactory(SdkModule module) {
    this.module = module;
  }

  /**
   * Pass-through only. The null check is done in provideOcrSettings, so both static entry points
   * reject a null module result.
   */
  public static OcrSettings proxyProvideOcrSettings(SdkModule instance) {
    return provideOcrSettings(instance);
  }

  /**
   * Throws a NullPointerException with this message when the module returns null.
   */
  public static OcrSettings provideOcrSettings(SdkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOcrSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OcrSettings get() {
    return proxyProvideOcrSettings(module);
  }

  public static OcrSettingsFactory create(SdkModule module) {
    return new OcrSettingsFactory(module);
  }
}
