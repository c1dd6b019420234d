// Stand-in for the Dagger factory of the scanning SDK's P2ComposerFactory (generated code that the
// first commit lacks): a new composer factory over the given composers on each get().
package io.gallero.sdk.process.compose;

import dagger.internal.Factory;

import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.ocr.process.compose.OcrComposer;
import io.gallero.sdk.util.device.DeviceUtils;

import javax.inject.Provider;

public final class P2ComposerFactory_Factory implements Factory<P2ComposerFactory> {
  private final Provider<DeviceUtils> deviceUtilsProvider;
  private final Provider<OcrComposer> ocrComposerProvider;
  private final Provider<SimpleComposer> simpleComposerProvider;
  private final Provider<JpegComposer> jpegComposerProvider;

  public P2ComposerFactory_Factory(Provider<DeviceUtils> deviceUtilsProvider, Provider<OcrComposer> ocrComposerProvider,
      Provider<SimpleComposer> simpleComposerProvider, Provider<JpegComposer> jpegComposerProvider) {
    this.deviceUtilsProvider = deviceUtilsProvider;
    this.ocrComposerProvider = ocrComposerProvider;
    this.simpleComposerProvider = simpleComposerProvider;
    this.jpegComposerProvider = jpegComposerProvider;
  }

  @Override
  public P2ComposerFactory get() {
    return new P2ComposerFactory(deviceUtilsProvider.get(), ocrComposerProvider.get(), simpleComposerProvider.get(),
        jpegComposerProvider.get());
  }

  public static P2ComposerFactory_Factory create(Provider<DeviceUtils> deviceUtilsProvider,
      Provider<OcrComposer> ocrComposerProvider, Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    return new P2ComposerFactory_Factory(deviceUtilsProvider, ocrComposerProvider, simpleComposerProvider, jpegComposerProvider);
  }
}
