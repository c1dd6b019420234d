/*
 * Wires the SDK's object graph. A Builder collects the Android, SDK and page-storage modules, and
 * the constructor turns them into a web of providers, each built from providers assigned before
 * it. Providers wrapped in DoubleCheck.provider hand out one instance per component, created on
 * first request. Public accessors that call static provide methods directly build a fresh object
 * graph on every call. The SdkModule kept in a field feeds those direct calls, so both paths use
 * the same module instance.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.chequescanner.ChequeScanner;
import io.gallero.sdk.connectivity.BlobsStorage;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.dcscanner.DCScanner;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;
import io.gallero.sdk.entity.Document;
import io.gallero.sdk.filterpredictor.FilterPredictor;
import io.gallero.sdk.generictext.GenericTextRecognizer;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.idcardscanner.IdCardScanner;
import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.ocr.intelligence.OcrSettings;
import io.gallero.sdk.ocr.process.TextRecognition;
import io.gallero.sdk.payformscanner.PayFormScanner;
import io.gallero.sdk.persistance.IdCardFileStorage;
import io.gallero.sdk.persistance.NfcPassportFileStorage;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.process.BlurEstimator;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.process.compose.P2ComposerFactory_Factory;
import io.gallero.sdk.textorientation.TextOrientationScanner;
import io.gallero.sdk.util.bitmap.BitmapLruCache;
import io.gallero.sdk.util.device.DeviceUtils_Factory;
import io.gallero.sdk.imaging.ImageEnhancerFactory;
import io.gallero.sdk.storage.PageStorageModule;
import io.gallero.sdk.storage.PageStorageSettingsFactory;
import io.gallero.sdk.storage.PageStorageFactory;
import io.gallero.sdk.storage.PageFileStorageFactory;
import io.gallero.tiffwriter.TIFFWriter;

import javax.inject.Provider;

/**
 * Instances come only from Builder.build, because the constructor is private.
 */
public final class GalleroSdkComponent implements SdkComponent {
  /**
   * Cached provider: the first get() creates the Application from AppModule, and later calls
   * return that same object.
   */
  private Provider<Application> application;

  /**
   * Cached SapManager, built from the SdkModule and the cached Application; every accessor and
   * provider here that takes a SapManager reads it from this field.
   */
  private Provider<SapManager> sapManagerProvider;

  /**
   * The same SdkModule the providers were created with; the direct provide calls below pass it, so
   * both paths share one module instance.
   */
  private SdkModule module;

  private Provider<Context> contextProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<ActivityManager> activityManagerProvider;

  private Provider<BitmapLruCache> bitmapLruCacheProvider;

  /**
   * Uncached factory: each get() builds a new DocumentStoreStrategy, so each provider fed from it
   * receives its own instance.
   */
  private DocumentStoreStrategyFactory documentStoreStrategyProvider;

  private BlobStoreStrategyFactory blobStoreStrategyProvider;

  private Provider<AssetManager> assetManagerProvider;

  private BlobsStorageFactory blobsStorageProvider;

  private BlobFactoryFactory blobFactoryProvider;

  /**
   * Not wrapped in DoubleCheck, so it caches nothing itself; it feeds the contour detector, OCR
   * composer, OCR recognizer and scanner providers.
   */
  private BlobManagerFactory blobManagerProvider;

  private ContourDetectorFactory contourDetectorProvider;

  private Provider<PageStorageSettings> pageStorageSettingsProvider;

  /**
   * Cached, so providePageStorage returns one PageStorage per component; it is built from
   * pageStorageSettingsProvider.
   */
  private Provider<PageStorage> pageStorageProvider;

  private Provider<ImageProcessor> imageProcessorProvider;

  private PageStorageProcessorFactory pageStorageProcessorProvider;

  private Provider<PageFileStorage> pageFileStorageProvider;

  private SimpleComposerFactory simpleComposerProvider;

  private JpegComposerFactory jpegComposerProvider;

  private BaseComposerFactoryFactory baseComposerFactoryProvider;

  private DeviceUtils_Factory deviceUtilsProvider;

  private ImageEnhancerFactory imageEnhancerProvider;

  private BitmapBinarizerFactory bitmapBinarizerProvider;

  private OcrPdfRendererFactory ocrPdfRendererProvider;

  private Provider<OcrSettings> ocrSettingsProvider;

  private OcrComposerFactory ocrComposerProvider;

  private P2ComposerFactory_Factory p2ComposerFactoryProvider;

  private TextRecognizerFactoryFactory textRecognizerFactoryFactoryProvider;

  private Provider<PayFormScanner> payFormScannerProvider;

  private Provider<BlurEstimator> blurEstimatorProvider;

  private Provider<GalleroBarcodeDetector> barcodeDetectorProvider;

  private Provider<MRZScanner> mrzScannerProvider;

  private Provider<TextOrientationScanner> textOrientationScannerProvider;

  private Provider<DCScanner> dcScannerProvider;

  private Provider<ChequeScanner> chequeScannerProvider;

  private Provider<HealthInsuranceCardScanner> hicScannerProvider;

  private Provider<FilterPredictor> filterPredictorProvider;

  private Provider<MultipleObjectsDetector> multipleObjectsDetectorProvider;

  private TextRecognitionFactory textRecognitionProvider;

  private OpticalCharacterRecognizerFactory opticalCharacterRecognizerProvider;

  private PageProcessorFactory pageProcessorProvider;

  private Provider<BusinessCardsImageProcessor> businessCardsImageProcessorProvider;

  private Provider<IdCardScanner> idCardScannerProvider;

  private Provider<PassportNfcScanner> passportNfcScannerProvider;

  /**
   * Entry point: set AppModule and PageStorageModule on the Builder, optionally an SdkModule, then
   * call build.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  @Override
  public Application provideApplication() {
    return application.get();
  }

  @Override
  public Context provideContext() {
    return contextProvider.get();
  }

  @Override
  public BlobFactory blobFactory() {
    // Builds a new BlobFactory on every call, with a fresh blob-store strategy and blobs storage;
    // only the AssetManager comes from a cached provider.
    return BlobFactoryFactory.provideBlobFactory(module, createBlobStoreStrategy(), createBlobsStorage(), assetManagerProvider.get());
  }

  @Override
  public BlobManager blobManger() {
    // Also uncached: each call builds two BlobStoreStrategy instances, one here and one inside
    // blobFactory(), plus a new BlobFactory.
    return BlobManagerFactory.provideBlobManager(module, createBlobStoreStrategy(), assetManagerProvider.get(), blobFactory());
  }

  @Override
  public ContourDetector contourDetector() {
    // Each call builds a new ContourDetector over a freshly built BlobManager, so a caller that
    // needs shared state must keep the returned instance.
    return ContourDetectorFactory.provideContourDetector(module, blobManger());
  }

  @Override
  public PageStorage providePageStorage() {
    return pageStorageProvider.get();
  }

  @Override
  public PageStorageSettings providePageStorageSettings() {
    return pageStorageSettingsProvider.get();
  }

  private PageStorageProcessor providePageStorageProcessor() {
    // Private helper used by cleaner() and draftPagesRepository(). The page storage, settings and
    // image processor are the cached instances, while the contour detector is rebuilt on each
    // call.
    return PageStorageProcessorFactory.providePageStorageProcessor(module, contourDetector(), providePageStorage(), providePageStorageSettings(), imageProcessorProvider.get());
  }

  @Override
  public PageFileStorage providePageFileStorage() {
    return pageFileStorageProvider.get();
  }

  @Override
  public Cleaner cleaner() {
    // A new Cleaner per call, combining a fresh DocumentStoreStrategy with a fresh
    // PageStorageProcessor.
    return CleanerFactory.provideCleaner(module, createDocumentStoreStrategy(), providePageStorageProcessor());
  }

  @Override
  public BlurEstimator blurEstimator() {
    return blurEstimatorProvider.get();
  }

  @Override
  public GalleroBarcodeDetector barcodeDetector() {
    return barcodeDetectorProvider.get();
  }

  @Override
  public MRZScanner mrzScanner() {
    return mrzScannerProvider.get();
  }

  @Override
  public TextOrientationScanner textOrientationScanner() {
    return textOrientationScannerProvider.get();
  }

  @Override
  public PayFormScanner payFormScanner() {
    return payFormScannerProvider.get();
  }

  @Override
  public DCScanner dcScanner() {
    return dcScannerProvider.get();
  }

  @Override
  public ChequeScanner chequeScanner() {
    // Cached: the first call runs SdkModule.provideChequeScanner with the shared SapManager and a
    // BlobManager resolved at that moment, and later calls return the same scanner.
    return chequeScannerProvider.get();
  }

  @Override
  public HealthInsuranceCardScanner hicScanner() {
    return hicScannerProvider.get();
  }

  @Override
  public FilterPredictor filterPredictor() {
    return filterPredictorProvider.get();
  }

  @Override
  public MultipleObjectsDetector multipleObjectsDetector() {
    return multipleObjectsDetectorProvider.get();
  }

  @Override
  public TIFFWriter tiffWriter() {
    // Not cached; each call asks the module for a TIFFWriter.
    return TiffWriterFactory.provideTiffWriter(module);
  }

  private DocumentStoreStrategy createDocumentStoreStrategy() {
    // Shared helper for the strategy used by cleaner, the draft extractors, the processor monitor
    // and documentProcessor; each call yields a new strategy.
    return DocumentStoreStrategyFactory.provideDocumentStoreStrategy(module, contextProvider.get(), sharedPreferencesProvider.get());
  }

  private BlobStoreStrategy createBlobStoreStrategy() {
    // Built with the Application rather than the plain Context that the document strategy
    // receives.
    return BlobStoreStrategyFactory.provideBlobStoreStrategy(module, application.get(), sharedPreferencesProvider.get());
  }

  private BlobsStorage createBlobsStorage() {
    return BlobsStorageFactory.provideBlobsStorage(module, sharedPreferencesProvider.get());
  }

  private MultipleDocumentsDraftExtractor createMultipleDocumentsDraftExtractor() {
    return MultipleDocumentsDraftExtractorFactory.proxyProvideMultipleDocumentsDraftExtractor(module, createDocumentStoreStrategy(), sharedPreferencesProvider.get());
  }

  private CombinedDocumentDraftExtractor createCombinedDocumentDraftExtractor() {
    return CombinedDocumentDraftExtractorFactory.provideCombinedDocumentDraftExtractor(module, createDocumentStoreStrategy(), sharedPreferencesProvider.get());
  }

  private ComposerFactory createComposerFactory() {
    // Makes new Lazy wrappers per call. The base and P2 composer factories are created only when
    // the returned ComposerFactory first asks for them, and each ComposerFactory caches its own
    // pair.
    return ComposerFactoryFactory.provideComposerFactory(module, sapManagerProvider.get(), DoubleCheck.lazy(baseComposerFactoryProvider), DoubleCheck.lazy(p2ComposerFactoryProvider));
  }

  @Override
  public DocumentProcessor documentProcessor() {
    // Each call assembles a new DocumentProcessor. The SapManager and bitmap cache are shared,
    // while the store strategy, composer factory and monitor are new, and the monitor gets its own
    // strategy instance separate from the processor's.
    return DocumentProcessorFactory.provideDocumentProcessor(module, sapManagerProvider.get(), createDocumentStoreStrategy(), bitmapLruCacheProvider.get(), createComposerFactory(), createProcessorMonitor());
  }

  private DocumentDraftExtractor createDocumentDraftExtractor() {
    // Combines the two draft extractors, each built with its own DocumentStoreStrategy.
    return DocumentDraftExtractorFactory.provideDocumentDraftExtractor(module, createCombinedDocumentDraftExtractor(), createMultipleDocumentsDraftExtractor());
  }

  @Override
  public PDFRenderer pdfRenderer() {
    // Every call builds a new draft extractor, DocumentProcessor and Cleaner; only the context,
    // page file storage and SapManager are shared instances.
    return PDFRendererFactory.providePDFRenderer(module, contextProvider.get(), createDocumentDraftExtractor(), documentProcessor(), providePageFileStorage(), cleaner(), sapManagerProvider.get());
  }

  @Override
  public DraftPagesRepository draftPagesRepository() {
    // Each repository gets its own PageStorageProcessor, so two repositories never share one.
    return DraftPagesRepositoryFactory.provideDraftPagesRepository(module, providePageStorageProcessor());
  }

  private ProcessorMonitor<Document> createProcessorMonitor() {
    return ProcessorMonitorFactory.provideProcessorMonitor(module, createDocumentStoreStrategy());
  }

  private TextRecognition createTextRecognition() {
    // The text-recognizer factory is wrapped in a new Lazy per call, so it is built only when the
    // TextRecognition first asks for it.
    return TextRecognitionFactory.provideTextRecognition(module, sapManagerProvider.get(), DoubleCheck.lazy(textRecognizerFactoryFactoryProvider));
  }

  @Override
  public OpticalCharacterRecognizer ocrRecogniser() {
    // New recognizer per call, with a fresh TextRecognition and BlobManager. The business-card
    // processor instead receives the separate opticalCharacterRecognizerProvider.
    return OpticalCharacterRecognizerFactory.provideOpticalCharacterRecognizer(module, contextProvider.get(), sapManagerProvider.get(), createTextRecognition(), blobManger(), providePageFileStorage());
  }

  @Override
  public SapManager sapManager() {
    return sapManagerProvider.get();
  }

  @Override
  public BusinessCardsImageProcessor businessCardsImageProcessor() {
    return businessCardsImageProcessorProvider.get();
  }

  @Override
  public PageProcessor pageProcessor() {
    // Parallel to pageProcessorProvider in initialize, but this path builds a new PageProcessor
    // with a new contour detector on each call.
    return PageProcessorFactory.proxyProvidePageProcessor(module, contextProvider.get(), providePageFileStorage(), contourDetector(), imageProcessorProvider.get());
  }

  @Override
  public BarcodeFileStorage provideBarcodeFileStorage() {
    // This accessor and the two file-storage accessors below are not cached; each call asks the
    // module for a new storage bound to the Application.
    return BarcodeFileStorageFactory.proxyProvideBarcodeFileStorage(module, application.get());
  }

  @Override
  public IdCardScanner idCardScanner() {
    return idCardScannerProvider.get();
  }

  @Override
  public PassportNfcScanner passportNfcScanner() {
    return passportNfcScannerProvider.get();
  }

  @Override
  public IdCardFileStorage idCardFileStorage() {
    return IdCardFileStorageFactory.proxyProvideIdCardFileStorage(module, application.get());
  }

  @Override
  public NfcPassportFileStorage nfcPassportFileStorage() {
    return NfcPassportFileStorageFactory.proxyProvideNfcPassportFileStorage(module, application.get());
  }

  @Override
  public GenericTextRecognizer genericTextRecognizer() {
    // Uncached, and built with a new BlobManager per call.
    return GenericTextRecognizerFactory.proxyProvideGenericTextRecognizer(module, sapManagerProvider.get(), blobManger());
  }

  @Override
  public ImageProcessor imageProcessor() {
    return imageProcessorProvider.get();
  }

  /**
   * Private, so the Builder's checks in build() always run before initialize.
   */
  private GalleroSdkComponent(Builder builder) {
    initialize(builder);
  }

  private void initialize(final Builder builder) {
    // Order matters below: each create call receives provider fields already assigned, so moving a
    // line above its dependencies would pass null providers in.
    this.application = DoubleCheck.provider(ApplicationFactory.create(builder.androidModule));
    this.sapManagerProvider = DoubleCheck.provider(SapManagerFactory.create(builder.galleroSdkModule, application));
    this.module = builder.galleroSdkModule;
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.androidModule));
    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.androidModule));
    this.activityManagerProvider = DoubleCheck.provider(ActivityManagerFactory.create(builder.androidModule));
    this.bitmapLruCacheProvider = DoubleCheck.provider(BitmapLruCacheFactory.create(builder.galleroSdkModule, activityManagerProvider));
    // Unwrapped factories such as this one create a new object on each get(); a
    // DoubleCheck.provider wrapper marks the ones shared per component.
    this.documentStoreStrategyProvider = DocumentStoreStrategyFactory.create(builder.galleroSdkModule, contextProvider, sharedPreferencesProvider);
    this.blobStoreStrategyProvider = BlobStoreStrategyFactory.create(builder.galleroSdkModule, application, sharedPreferencesProvider);
    this.assetManagerProvider = DoubleCheck.provider(AssetManagerFactory.create(builder.androidModule));
    this.blobsStorageProvider = BlobsStorageFactory.create(builder.galleroSdkModule, sharedPreferencesProvider);
    this.blobFactoryProvider = BlobFactoryFactory.create(builder.galleroSdkModule, blobStoreStrategyProvider, blobsStorageProvider, assetManagerProvider);
    this.blobManagerProvider = BlobManagerFactory.create(builder.galleroSdkModule, blobStoreStrategyProvider, assetManagerProvider, blobFactoryProvider);
    this.contourDetectorProvider = ContourDetectorFactory.create(builder.galleroSdkModule, blobManagerProvider);
    // This provider, pageStorageProvider and pageFileStorageProvider come from PageStorageModule,
    // which is why build() refuses to proceed without it.
    this.pageStorageSettingsProvider = DoubleCheck.provider(PageStorageSettingsFactory.create(builder.sdkStorageModule));
    this.pageStorageProvider = DoubleCheck.provider(PageStorageFactory.create(builder.sdkStorageModule, pageStorageSettingsProvider));
    this.imageProcessorProvider = DoubleCheck.provider(ImageProcessorFactory.create(builder.galleroSdkModule));
    this.pageStorageProcessorProvider = PageStorageProcessorFactory.create(builder.galleroSdkModule, contourDetectorProvider, pageStorageProvider, pageStorageSettingsProvider, imageProcessorProvider);
    // Cached, so every composer, renderer and recognizer that takes page file storage shares one
    // instance, as does providePageFileStorage.
    this.pageFileStorageProvider = DoubleCheck.provider(PageFileStorageFactory.create(builder.sdkStorageModule, pageStorageProcessorProvider, pageStorageProvider));
    this.simpleComposerProvider = SimpleComposerFactory.create(builder.galleroSdkModule, documentStoreStrategyProvider, pageFileStorageProvider);
    this.jpegComposerProvider = JpegComposerFactory.create(builder.galleroSdkModule, documentStoreStrategyProvider, pageFileStorageProvider);
    // The composer factories stay uncached; the direct path reaches them only through the Lazy
    // wrappers created in createComposerFactory.
    this.baseComposerFactoryProvider = BaseComposerFactoryFactory.create(builder.galleroSdkModule, simpleComposerProvider, jpegComposerProvider);
    this.deviceUtilsProvider = DeviceUtils_Factory.create(contextProvider);
    this.imageEnhancerProvider = ImageEnhancerFactory.create(imageProcessorProvider);
    this.bitmapBinarizerProvider = BitmapBinarizerFactory.create(builder.galleroSdkModule, imageEnhancerProvider);
    this.ocrPdfRendererProvider = OcrPdfRendererFactory.create(builder.galleroSdkModule, contextProvider, documentStoreStrategyProvider, blobStoreStrategyProvider, pageFileStorageProvider, bitmapBinarizerProvider);
    this.ocrSettingsProvider = DoubleCheck.provider(OcrSettingsFactory.create(builder.galleroSdkModule));
    this.ocrComposerProvider = OcrComposerFactory.create(builder.galleroSdkModule, documentStoreStrategyProvider, blobManagerProvider, ocrPdfRendererProvider, simpleComposerProvider, sapManagerProvider, ocrSettingsProvider);
    // Depends on the OCR composer, so the OCR composer's inputs (device utils, OCR settings, PDF
    // renderer) must be assigned first.
    this.p2ComposerFactoryProvider = P2ComposerFactory_Factory.create(deviceUtilsProvider, ocrComposerProvider, simpleComposerProvider, jpegComposerProvider);
    this.textRecognizerFactoryFactoryProvider = TextRecognizerFactoryFactory.create(builder.galleroSdkModule, sapManagerProvider, ocrPdfRendererProvider, documentStoreStrategyProvider, simpleComposerProvider, blobStoreStrategyProvider, pageFileStorageProvider, ocrSettingsProvider, bitmapBinarizerProvider);
    // This scanner and the eight on the following lines are cached, each built from the SdkModule,
    // the shared SapManager and the unwrapped BlobManager factory.
    this.payFormScannerProvider = DoubleCheck.provider(PayFormScannerFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    this.blurEstimatorProvider = DoubleCheck.provider(BlurEstimatorFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    this.barcodeDetectorProvider = DoubleCheck.provider(GalleroBarcodeDetectorFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    this.mrzScannerProvider = DoubleCheck.provider(MRZScannerFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    this.textOrientationScannerProvider = DoubleCheck.provider(TextOrientationScannerFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    this.dcScannerProvider = DoubleCheck.provider(DCScannerFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    this.chequeScannerProvider = DoubleCheck.provider(ChequeScannerFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    this.hicScannerProvider = DoubleCheck.provider(HealthInsuranceCardScannerFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    this.filterPredictorProvider = DoubleCheck.provider(FilterPredictorFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    // Takes only the SapManager, with no blob manager.
    this.multipleObjectsDetectorProvider = DoubleCheck.provider(MultipleObjectsDetectorFactory.create(builder.galleroSdkModule, sapManagerProvider));
    this.textRecognitionProvider = TextRecognitionFactory.create(builder.galleroSdkModule, sapManagerProvider, textRecognizerFactoryFactoryProvider);
    this.opticalCharacterRecognizerProvider = OpticalCharacterRecognizerFactory.create(builder.galleroSdkModule, contextProvider, sapManagerProvider, textRecognitionProvider, blobManagerProvider, pageFileStorageProvider);
    this.pageProcessorProvider = PageProcessorFactory.create(builder.galleroSdkModule, contextProvider, pageFileStorageProvider, contourDetectorProvider, imageProcessorProvider);
    // Unlike the direct accessors, this cached processor is built from the provider fields,
    // including the cached text orientation scanner.
    this.businessCardsImageProcessorProvider = DoubleCheck.provider(BusinessCardsImageProcessorFactory.create(builder.galleroSdkModule, opticalCharacterRecognizerProvider, pageFileStorageProvider, pageProcessorProvider, textOrientationScannerProvider));
    this.idCardScannerProvider = DoubleCheck.provider(IdCardScannerFactory.create(builder.galleroSdkModule, sapManagerProvider, blobManagerProvider));
    // Depends only on the module, so it takes neither the SapManager nor the blob providers.
    this.passportNfcScannerProvider = DoubleCheck.provider(PassportNfcScannerFactory.create(builder.galleroSdkModule));
  }

  /**
   * Collects the modules before construction; each setter returns the builder so calls can be
   * chained.
   */
  public static final class Builder {
    private SdkModule galleroSdkModule;

    private PageStorageModule sdkStorageModule;

    private AppModule androidModule;

    private Builder() {
    }

    /**
     * The checks run in this order, so a builder missing both required modules reports AppModule
     * first.
     */
    public SdkComponent build() {
      if (androidModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // SdkModule is optional and defaults to a new instance when no setter call supplied one.
      if (galleroSdkModule == null) {
        this.galleroSdkModule = new SdkModule();
      }
      if (sdkStorageModule == null) {
        throw new IllegalStateException(PageStorageModule.class.getCanonicalName() + " must be set");
      }
      // Passes itself to the constructor, which reads the three module fields once during
      // initialize.
      return new GalleroSdkComponent(this);
    }

    public Builder androidModule(AppModule androidModule) {
      // checkNotNull rejects null here and in the other two setters, so build() sees null only
      // when a setter was never called.
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    public Builder galleroSdkModule(SdkModule galleroSdkModule) {
      this.galleroSdkModule = Preconditions.checkNotNull(galleroSdkModule);
      return this;
    }

    public Builder sdkStorageModule(PageStorageModule sdkStorageModule) {
      this.sdkStorageModule = Preconditions.checkNotNull(sdkStorageModule);
      return this;
    }
  }
}
