/*
 * Declares the Dagger bindings for the SDK: storage, blob, composer, OCR, scanner and
 * document-processing objects, each built from its injected dependencies. Most feature bindings
 * choose the working implementation only when a silent SapManager license check for the matching
 * SdkFeature passes. Many also require a marker class named io.gallero.sdk.P2Module, P3Module or
 * P4Module to load; otherwise they return a stub or no-op object. Three public static override
 * fields can replace default OCR settings, the draft extractor or contour-detector behaviour.
 * Several providers make sure model blobs exist on disk, forcing a fetch if needed and turning an
 * IOException into a RuntimeException.
 */
package io.gallero.sdk.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import io.gallero.multipleobjectsscanner.DefaultMultipleObjectsDetector;
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.multipleobjectsscanner.StubMultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;
import io.gallero.sdk.barcode.DefaultGalleroBarcodeDetector;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.barcode.StubGalleroBarcodeDetector;
import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.blob.BlobType;
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.businesscard.NoOpBusinessCardsImageProcessor;
import io.gallero.sdk.businesscard.OcrBusinessCardsImageProcessor;
import io.gallero.sdk.chequescanner.ChequeScanner;
import io.gallero.sdk.chequescanner.DefaultChequeScanner;
import io.gallero.sdk.chequescanner.StubChequeScanner;
import io.gallero.sdk.connectivity.BlobsStorage;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.core.contourdetector.ContourDetectorSettings;
import io.gallero.sdk.dcscanner.DCScanner;
import io.gallero.sdk.dcscanner.DefaultDCScanner;
import io.gallero.sdk.dcscanner.StubDCScanner;
import io.gallero.sdk.docprocessing.DefaultDocumentProcessor;
import io.gallero.sdk.docprocessing.DocumentProcessingResult;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.DocumentProcessorMonitor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.docprocessing.ProcessorMonitor;
import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.ComposerFactory;
import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.docprocessing.draft.CombinedDocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.CompositeDraftExtractor;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;
import io.gallero.sdk.entity.Document;
import io.gallero.sdk.entity.DocumentDraft;
import io.gallero.sdk.filterpredictor.FilterPredictor;
import io.gallero.sdk.filterpredictor.GalleroFilterPredictor;
import io.gallero.sdk.filterpredictor.StubFilterPredictor;
import io.gallero.sdk.generictext.DefaultGenericTextRecognizer;
import io.gallero.sdk.generictext.GenericTextRecognizer;
import io.gallero.sdk.generictext.StubGenericTextRecognizer;
import io.gallero.sdk.hicscanner.DefaultHealthInsuranceCardScanner;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.hicscanner.StubHealthInsuranceCardScanner;
import io.gallero.sdk.idcardscanner.DefaultIdCardScanner;
import io.gallero.sdk.idcardscanner.IdCardScanner;
import io.gallero.sdk.idcardscanner.StubIdCardScanner;
import io.gallero.sdk.imaging.ImageProcessorBinarizer;
import io.gallero.sdk.mrzscanner.DefaultMRZScanner;
import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.mrzscanner.StubMRZScanner;
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.ocr.GalleroOpticalCharacterRecognizer;
import io.gallero.sdk.ocr.intelligence.OcrPdfRenderer;
import io.gallero.sdk.ocr.intelligence.OcrSettings;
import io.gallero.sdk.ocr.intelligence.StubTextRecognition;
import io.gallero.sdk.ocr.intelligence.TextRecognizerFactory;
import io.gallero.sdk.ocr.process.TextRecognition;
import io.gallero.sdk.ocr.process.compose.OcrComposer;
import io.gallero.sdk.payformscanner.DefaultPayFormScanner;
import io.gallero.sdk.payformscanner.PayFormScanner;
import io.gallero.sdk.payformscanner.StubPayFormScanner;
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
import io.gallero.sdk.process.DefaultBlurEstimator;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.process.GalleroPDFRenderer;
import io.gallero.sdk.process.StubBlurEstimator;
import io.gallero.sdk.process.compose.P2ComposerFactory;
import io.gallero.sdk.sap.SapManagerProvider;
import io.gallero.sdk.textorientation.DefaultTextOrientationScanner;
import io.gallero.sdk.textorientation.StubTextOrientationScanner;
import io.gallero.sdk.textorientation.TextOrientationScanner;
import io.gallero.sdk.util.bitmap.BitmapLruCache;
import io.gallero.tiffwriter.TIFFWriter;

import java.io.File;
import java.io.IOException;

import javax.inject.Singleton;

@Module
public class SdkModule {

    public static OcrSettings ocrSettingsOverride = null;
    /**
     * If this is non-null, provideDocumentDraftExtractor returns it instead of the composite
     * extractor. That binding is unscoped, so the field is read again on every injection.
     */
    public static DocumentDraftExtractor documentDraftExtractorOverride = null;
    /**
     * Only provideContourDetector reads this field. A non-null value whose type is ML_BASED is the
     * only case that makes it look up a model file path.
     */
    public static ContourDetectorSettings contourDetectorSettingsOverride = null;

    @Provides
    BarcodeFileStorage provideBarcodeFileStorage(Application application) {
        return new BarcodeFileStorage(application);
    }

    @Provides
    public SimpleComposer provideSimpleComposer(DocumentStoreStrategy documentStoreStrategy, PageFileStorage pageFileStorage) {
        return new SimpleComposer(documentStoreStrategy, pageFileStorage);
    }

    @Provides
    @Singleton
    public BlurEstimator provideBlurEstimator(SapManager sapManager, BlobManager blobManager) {
        // This gate checks only the license, not a marker class. Because the binding is a
        // singleton, the branch chosen at first injection stays in use for the component's
        // lifetime.
        if (sapManager.checkLicenseStatusSilently(SdkFeature.ImageProcessing)) {
            return new DefaultBlurEstimator(blobManager);
        } else {
            return new StubBlurEstimator();
        }
    }

    @Provides
    @Singleton
    public SapManager provideSapManager(Application application) {
        // Construction is delegated to SapManagerProvider. @Singleton makes every license-gated
        // binding here consult the same SapManager instance.
        return new SapManagerProvider(application).get();
    }

    @Provides
    @Singleton
    public DCScanner provideDCScanner(SapManager sapManager, BlobManager blobManager) {
        // The && short-circuits, so the license is not consulted when the marker class cannot be
        // loaded. The real scanner gets the BlobManager; the stub gets the SapManager instead.
        if (isP4ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.DisabilityCertRecognition)) {
            return new DefaultDCScanner(blobManager);
        } else {
            return new StubDCScanner(sapManager);
        }
    }

    @Provides
    @Singleton
    public FilterPredictor provideFilterPredictor(SapManager sapManager, BlobManager blobManager) {
        // The choice here depends only on whether the marker class loads; no license call is made.
        if (isP4ModuleAvailable()) {
            return new GalleroFilterPredictor(blobManager);
        } else {
            return new StubFilterPredictor();
        }
    }

    @Provides
    @Singleton
    public HealthInsuranceCardScanner provideHealthInsuranceCardScanner(SapManager sapManager, BlobManager blobManager) {
        // This binding, and the MRZ and pay-form bindings below, are gated on the P3Module marker
        // class rather than P4Module.
        if (isP3ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.EHICRecognition)) {
            return new DefaultHealthInsuranceCardScanner(blobManager);
        } else {
            return new StubHealthInsuranceCardScanner(sapManager);
        }
    }

    @Provides
    @Singleton
    public MRZScanner provideMRZScanner(SapManager sapManager, BlobManager blobManager) {
        // Same two-part gate as the health insurance card binding, with MRZRecognition as the
        // feature.
        if (isP3ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.MRZRecognition)) {
            return new DefaultMRZScanner(blobManager);
        } else {
            return new StubMRZScanner(sapManager);
        }
    }

    @Provides
    @Singleton
    public PayFormScanner providePayFormScanner(SapManager sapManager, BlobManager blobManager) {
        if (isP3ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.PayformDetection)) {
            return new DefaultPayFormScanner(blobManager);
        } else {
            return new StubPayFormScanner(sapManager);
        }
    }

    @Provides
    @Singleton
    public GalleroBarcodeDetector provideGalleroBarcodeDetector(SapManager sapManager, BlobManager blobManager) {
        // Barcode detection needs only the license check; no marker class is probed.
        if (sapManager.checkLicenseStatusSilently(SdkFeature.Barcode)) {
            return new DefaultGalleroBarcodeDetector(blobManager);
        } else {
            return new StubGalleroBarcodeDetector(sapManager);
        }
    }

    @Provides
    @Singleton
    public TextOrientationScanner provideTextOrientationScanner(SapManager sapManager, BlobManager blobManager) {
        // This uses the P2Module marker class, the same gate as the OCR-related bindings below.
        if (isP2ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.TextOrientationDetection)) {
            return new DefaultTextOrientationScanner(blobManager);
        } else {
            return new StubTextOrientationScanner(sapManager);
        }
    }

    @Provides
    public BlobStoreStrategy provideBlobStoreStrategy(Application application, SharedPreferences sharedPreferences) {
        return new BlobStoreStrategy(application, sharedPreferences);
    }

    @Provides
    MultipleDocumentsDraftExtractor provideMultipleDocumentsDraftExtractor(DocumentStoreStrategy documentStoreStrategy, SharedPreferences sharedPreferences) {
        return new MultipleDocumentsDraftExtractor(documentStoreStrategy, sharedPreferences);
    }

    @Provides
    @Singleton
    public OcrSettings provideOcrSettings() {
        // Example: with the override left null, the first injection builds settings from a fresh
        // default Builder, and the singleton scope reuses that object from then on.
        return ocrSettingsOverride == null ? new OcrSettings.Builder().build() : ocrSettingsOverride;
    }

    @Provides
    public BlobsStorage provideBlobsStorage(SharedPreferences sharedPreferences) {
        return new BlobsStorage(sharedPreferences);
    }

    @Provides
    @Singleton
    public IdCardScanner provideIdCardScanner(SapManager sapManager, BlobManager blobManager) {
        if (isP4ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.IdCardScanning)) {
            try {
                // An IOException from looking up this folder, or from the forced fetch, ends in
                // the catch below.
                File blobsDir = blobManager.getIdCardScannerModelsFolderFile();
                String[] blobs = blobsDir.list();
                // The folder counts as ready only if it exists and lists at least one entry. When
                // the path is not a readable directory, list() returns null, and that also
                // triggers the fetch.
                if (!blobsDir.exists() || blobs == null || blobs.length == 0) {
                    // let's enforce check and download new blobs
                    blobManager.forceFetch(BlobType.IDCARD_SCANNER_MODELS);
                }
            } catch (IOException ioException) {
                // The failure aborts injection with an unchecked exception, so a graph that asks
                // for this scanner under a passing gate fails rather than falling back to the
                // stub.
                throw new RuntimeException("Could not fetch IdCard Scanner Model blobs! Please, check that you added dependency on io.gallero:sdk-idcard-assets:VERSION");
            }
            // This line is also reached when the folder already had entries, in which case no
            // fetch was made.
            return new DefaultIdCardScanner(blobManager);
        } else {
            return new StubIdCardScanner();
        }
    }

    @Provides
    @Singleton
    public ChequeScanner provideChequeScanner(SapManager sapManager, BlobManager blobManager) {
        if (isP4ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.Cheque)) {
            return new DefaultChequeScanner(blobManager);
        } else {
            return new StubChequeScanner(sapManager);
        }
    }

    @Provides
    public BlobFactory provideBlobFactory(BlobStoreStrategy blobStoreStrategy, BlobsStorage blobsStorage, AssetManager assetManager) {
        return new BlobFactory(blobStoreStrategy, blobsStorage, assetManager);
    }

    /**
     * This binding is unscoped, so each injection point gets a new BlobManager, built with a new
     * BlobFactory and BlobStoreStrategy from the providers above.
     */
    @Provides
    public BlobManager provideBlobManager(BlobStoreStrategy blobStoreStrategy, AssetManager assetManager, BlobFactory blobFactory) {
        return new BlobManager(blobStoreStrategy, assetManager, blobFactory);
    }

    @Provides
    NfcPassportFileStorage provideNfcPassportFileStorage(Application application) {
        return new NfcPassportFileStorage(application);
    }

    @Provides
    @Singleton
    public ImageProcessor provideImageProcessor() {
        return new ImageProcessor();
    }

    @Provides
    @Singleton
    public PassportNfcScanner providePassportNfcScanner() {
        return new PassportNfcScanner();
    }

    @Provides
    public TIFFWriter provideTIFFWriter() {
        return new TIFFWriter();
    }

    /**
     * Probes the classpath by name with Class.forName, which also initializes the class when it is
     * found. It returns false only on ClassNotFoundException. The result is not cached, so every
     * gated provider call repeats the lookup.
     */
    private boolean isP4ModuleAvailable() {
        try {
            Class.forName("io.gallero.sdk.P4Module");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Provides
    public ProcessorMonitor<Document> provideProcessorMonitor(DocumentStoreStrategy documentStoreStrategy) {
        return new DocumentProcessorMonitor(documentStoreStrategy);
    }

    @Provides
    public DocumentDraftExtractor provideDocumentDraftExtractor(CombinedDocumentDraftExtractor combinedDocumentDraftExtractor, MultipleDocumentsDraftExtractor multipleDocumentsDraftExtractor) {
        // Without an override, the combined and multiple-documents extractors are wrapped in a
        // CompositeDraftExtractor. With an override, both injected extractors are still
        // constructed but not used.
        return documentDraftExtractorOverride == null ? new CompositeDraftExtractor(combinedDocumentDraftExtractor, multipleDocumentsDraftExtractor) : documentDraftExtractorOverride;
    }

    @Provides
    public DocumentProcessor provideDocumentProcessor(SapManager sapManager, DocumentStoreStrategy documentStoreStrategy, BitmapLruCache bitmapLruCache, ComposerFactory composerFactory, ProcessorMonitor<Document> documentProcessorMonitor) {
        // This uses checkLicenseStatus with the general NoSdkFeature value, rather than the silent
        // variant the other bindings call.
        if (!sapManager.checkLicenseStatus(SdkFeature.NoSdkFeature)) {
            // without a valid license, processing yields no result
            return new DocumentProcessor() {

                @Override
                public DocumentProcessingResult processDocument(DocumentDraft draft) {
                    return null;
                }
            };
        }
        // The composerFactory passed in is itself license-dependent; see provideComposerFactory
        // for how it is chosen.
        return new DefaultDocumentProcessor(documentStoreStrategy, bitmapLruCache, composerFactory, documentProcessorMonitor);
    }

    @Provides
    @Singleton
    public BitmapLruCache provideBitmapLruCache(ActivityManager activityManager) {
        // @Singleton, so every DefaultDocumentProcessor built by this module shares one bitmap
        // cache.
        return new BitmapLruCache(activityManager);
    }

    @Provides
    public JpegComposer provideJpegComposer(DocumentStoreStrategy documentStoreStrategy, PageFileStorage pageFileStorage) {
        return new JpegComposer(documentStoreStrategy, pageFileStorage);
    }

    @Provides
    public DocumentStoreStrategy provideDocumentStoreStrategy(Context context, SharedPreferences sharedPreferences) {
        return new DocumentStoreStrategy(context, sharedPreferences);
    }

    @Provides
    public OcrPdfRenderer provideOcrPdfRenderer(Context context, DocumentStoreStrategy documentStoreStrategy,
                                                BlobStoreStrategy blobStoreStrategy, PageFileStorage pageFileStorage,
                                                OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
        // The constructor takes pageFileStorage before blobStoreStrategy, the reverse of this
        // method's parameter order, so keep the positions aligned when editing.
        return new OcrPdfRenderer(context, documentStoreStrategy, pageFileStorage, blobStoreStrategy, bitmapBinarizer);
    }

    @Provides
    public TextRecognizerFactory provideTextRecognizerFactory(SapManager sapManager,
                                                              OcrPdfRenderer ocrPdfRenderer,
                                                              DocumentStoreStrategy documentStoreStrategy,
                                                              SimpleComposer simpleComposer,
                                                              BlobStoreStrategy blobStoreStrategy,
                                                              PageFileStorage pageFileStorage, OcrSettings ocrSettings,
                                                              OcrPdfRenderer.BitmapBinarizer bitmapBinarizer) {
        // This factory is the object returned as TextRecognition when the OCR gate passes, so it
        // must satisfy that type.
        return new TextRecognizerFactory(sapManager, ocrPdfRenderer, documentStoreStrategy, simpleComposer, blobStoreStrategy, pageFileStorage, ocrSettings, bitmapBinarizer);
    }

    @Provides
    public OcrComposer provideOcrComposer(DocumentStoreStrategy documentStoreStrategy, BlobManager blobManager, OcrPdfRenderer ocrPdfRenderer,
                                          SimpleComposer simpleComposer, SapManager sapManager, OcrSettings ocrSettings) {
        return new OcrComposer(documentStoreStrategy, blobManager, ocrPdfRenderer, simpleComposer, sapManager, ocrSettings);
    }

    @Provides
    public ContourDetector provideContourDetector(BlobManager blobManager) {
        String modelPath = null;
        // modelPath stays null unless an ML_BASED override is set. Example: with no override, or
        // an override of another type, this builds new ContourDetector(null) without touching any
        // blob.
        if (contourDetectorSettingsOverride != null && contourDetectorSettingsOverride.getType() == ContourDetector.Type.ML_BASED) {
            try {
                modelPath = blobManager.getDocumentDetectorModelFile().getPath();
                // Only the file's existence is checked; an existing file is used as it is, and no
                // fetch is made.
                if (!new File(modelPath).exists()) { // let's enforce check downloading new blob
                    blobManager.forceFetch(BlobType.DOC_DETECTOR_MODEL);
                }
            } catch (IOException ioException) {
                // Any IOException from resolving the path or from the forced fetch stops injection
                // with this unchecked exception.
                throw new RuntimeException("Can't get the document detector model. Please, check that you added dependency on io.gallero:sdk-ml-docdetector:VERSION");
            }
        }
        // ContourDetector is unscoped, so each injection repeats the override check and, for
        // ML_BASED, the file lookup.
        return new ContourDetector(modelPath);
    }

    @Provides
    IdCardFileStorage provideIdCardFileStorage(Application application) {
        return new IdCardFileStorage(application);
    }

    /**
     * Same probe as the P4 check; it reports whether the named marker class can be loaded.
     */
    private boolean isP3ModuleAvailable() {
        try {
            Class.forName("io.gallero.sdk.P3Module");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Provides
    public TextRecognition provideTextRecognition(SapManager sapManager, Lazy<TextRecognizerFactory> textRecognizerFactory) {
        // The Lazy keeps TextRecognizerFactory, along with its renderer, composer and storage
        // dependencies, from being built at all when the gate fails.
        if (isP2ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.OCR)) {
            return textRecognizerFactory.get();
        } else {
            // Here the stub is built with the SapManager, unlike the no-argument stub used in
            // provideOpticalCharacterRecognizer.
            return new StubTextRecognition(sapManager);
        }
    }

    @Provides
    CombinedDocumentDraftExtractor provideCombinedDocumentDraftExtractor(DocumentStoreStrategy documentStoreStrategy, SharedPreferences sharedPreferences) {
        return new CombinedDocumentDraftExtractor(documentStoreStrategy, sharedPreferences);
    }

    @Provides
    public BaseComposerFactory provideBaseComposerFactory(SimpleComposer simpleComposer, JpegComposer jpegComposer) {
        return new BaseComposerFactory(simpleComposer, jpegComposer);
    }

    @Provides
    public Cleaner provideCleaner(DocumentStoreStrategy documentStoreStrategy, PageStorageProcessor pageStorageProcessor) {
        return new Cleaner(documentStoreStrategy, pageStorageProcessor);
    }

    @Provides
    public ComposerFactory provideComposerFactory(SapManager sapManager,
                                                  Lazy<BaseComposerFactory> baseComposerFactory,
                                                  Lazy<P2ComposerFactory> p2ComposerFactoryLazy) {
        // Only the chosen Lazy is resolved. When OCR is unavailable, no P2ComposerFactory or its
        // dependencies are created, and the base factory with the simple and JPEG composers is
        // used instead.
        if (isP2ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.OCR)) {
            return p2ComposerFactoryLazy.get();
        } else {
            return baseComposerFactory.get();
        }
    }

    @Provides
    public PDFRenderer providePDFRenderer(Context context,
                                          DocumentDraftExtractor documentDraftExtractor,
                                          DocumentProcessor documentProcessor,
                                          PageFileStorage pageFileStorage,
                                          Cleaner cleaner, SapManager sapManager) {
        return new GalleroPDFRenderer(context, documentDraftExtractor, documentProcessor, pageFileStorage, cleaner, sapManager);
    }

    @Provides
    public OpticalCharacterRecognizer provideOpticalCharacterRecognizer(Context context,
                                                                        SapManager sapManager,
                                                                        TextRecognition textRecognition,
                                                                        BlobManager blobManager,
                                                                        PageFileStorage pageFileStorage) {

        // Both branches build the same recognizer class. The gate decides only whether the
        // injected TextRecognition is passed on, or a fresh no-argument StubTextRecognition takes
        // its place.
        if (isP2ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.OCR)) {
            return new GalleroOpticalCharacterRecognizer(context, textRecognition, blobManager, pageFileStorage);
        } else {
            return new GalleroOpticalCharacterRecognizer(context, new StubTextRecognition(), blobManager, pageFileStorage);
        }
    }

    @Provides
    public PageProcessor providePageProcessor(Context context,
                                              PageFileStorage pageFileStorage,
                                              ContourDetector contourDetector,
                                              ImageProcessor imageProcessor) {
        // The page processor and the storage processor below each receive their own
        // ContourDetector, because that binding is unscoped.
        return new PageProcessor(context, pageFileStorage, contourDetector, imageProcessor);
    }

    @Provides
    public PageStorageProcessor providePageStorageProcessor(ContourDetector contourDetector,
                                                            PageStorage pageStorage,
                                                            PageStorageSettings pageStorageSettings,
                                                            ImageProcessor imageProcessor) {
        // Cleaner and DraftPagesRepository both obtain this processor, each getting a separate
        // instance with its own storage, settings and detector wiring.
        return new PageStorageProcessor(contourDetector, pageStorage, pageStorageSettings, imageProcessor);
    }

    @Provides
    public DraftPagesRepository provideDraftPagesRepository(PageStorageProcessor pageStorageProcessor) {
        return new DraftPagesRepository(pageStorageProcessor);
    }

    @Provides
    @Singleton
    public MultipleObjectsDetector provideMultipleObjectsDetector(SapManager sapManager) {
        // Unlike the other P4-gated features, neither implementation here receives the
        // BlobManager.
        if (isP4ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.MultipleObjectsDetection)) {
            return new DefaultMultipleObjectsDetector();
        } else {
            return new StubMultipleObjectsDetector();
        }
    }

    @Provides
    public GenericTextRecognizer provideGenericTextRecognizer(SapManager sapManager, BlobManager blobManager) {
        // Unlike the ID card binding, this one is unscoped, so the folder check and any forced
        // fetch run again on every injection.
        if (isP4ModuleAvailable() && sapManager.checkLicenseStatusSilently(SdkFeature.TextLineRecognition)) {
            try {
                File blobsDir = blobManager.getGenericTextRecognizerModelsFolderFile();
                String[] blobs = blobsDir.list();
                // A missing folder, an unlistable path or an empty listing all force a fetch
                // before the real recognizer is built.
                if (!blobsDir.exists() || blobs == null || blobs.length == 0) {
                    // let's enforce check and download new blobs
                    blobManager.forceFetch(BlobType.GENERIC_TEXT_RECOGNIZER_MODELS);
                }
            } catch (IOException ioException) {
                throw new RuntimeException("Could not fetch Genenric text recognizer model blobs! Please, check that you added dependency on io.gallero:sdk-generictext-assets:VERSION");
            }
            return new DefaultGenericTextRecognizer(blobManager);
        } else {
            return new StubGenericTextRecognizer();
        }
    }

    @Provides
    @Singleton
    public BusinessCardsImageProcessor provideBusinessCardsImageProcessor(OpticalCharacterRecognizer opticalCharacterRecognizer,
                                                                          PageFileStorage pageFileStorage,
                                                                          PageProcessor pageProcessor,
                                                                          TextOrientationScanner textOrientationScanner) {

        // Only the marker class decides here. The OCR recognizer and orientation scanner it
        // receives are gated separately on P2Module and their licenses, so with P4Module present
        // but OCR unavailable this processor works with stub text recognition.
        if (isP4ModuleAvailable()) {
            return new OcrBusinessCardsImageProcessor(opticalCharacterRecognizer, pageFileStorage, pageProcessor, textOrientationScanner);
        } else {
            return new NoOpBusinessCardsImageProcessor();
        }
    }

    /**
     * Same probe as the P3 and P4 checks. It gates OCR, text orientation and composer selection.
     */
    private boolean isP2ModuleAvailable() {
        try {
            Class.forName("io.gallero.sdk.P2Module");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Provides
    OcrPdfRenderer.BitmapBinarizer provideBitmapBinarizer(ImageProcessorBinarizer bitmapBinarizer) {
        // Binds the OcrPdfRenderer.BitmapBinarizer type to the ImageProcessorBinarizer instance
        // Dagger supplies. The renderer and TextRecognizerFactory receive that instance through
        // this type.
        return bitmapBinarizer;
    }

}
