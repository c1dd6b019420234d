/*
 * Declares the SDK's root injection graph, built from AppModule, SdkModule and PageStorageModule.
 * Each method returns an object the graph can build, with its dependencies resolved through
 * factories such as those in this package. Callers obtain scanners, storage, processors and
 * renderers from one component instance rather than constructing them.
 */
package io.gallero.sdk.injection;

import android.app.Application;
import android.content.Context;

import dagger.Component;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.blob.BlobFactory;
import io.gallero.sdk.blob.BlobManager;
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor;
import io.gallero.sdk.chequescanner.ChequeScanner;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.dcscanner.DCScanner;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.filterpredictor.FilterPredictor;
import io.gallero.sdk.generictext.GenericTextRecognizer;
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner;
import io.gallero.sdk.idcardscanner.IdCardScanner;
import io.gallero.sdk.mrzscanner.MRZScanner;
import io.gallero.sdk.nfcscanner.passport.PassportNfcScanner;
import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.payformscanner.PayFormScanner;
import io.gallero.sdk.persistance.IdCardFileStorage;
import io.gallero.sdk.persistance.NfcPassportFileStorage;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.process.BlurEstimator;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.process.PDFRenderer;
import io.gallero.sdk.storage.PageStorageModule;
import io.gallero.sdk.textorientation.TextOrientationScanner;
import io.gallero.tiffwriter.TIFFWriter;

import javax.inject.Singleton;

/**
 * Singleton-scoped bindings, such as every provider method in AppModule, are created once per
 * component instance. Two separately built components therefore hold separate instances.
 */
@Singleton
@Component(modules = {AppModule.class, SdkModule.class, PageStorageModule.class})
public interface SdkComponent {
  // BarcodeFileStorageFactory builds this from SdkModule and the Application binding.
  BarcodeFileStorage provideBarcodeFileStorage();

  IdCardFileStorage idCardFileStorage();

  NfcPassportFileStorage nfcPassportFileStorage();

  // Both Context and Application resolve to the Application given to AppModule's constructor.
  Context provideContext();

  Application provideApplication();

  DraftPagesRepository draftPagesRepository();

  IdCardScanner idCardScanner();

  HealthInsuranceCardScanner hicScanner();

  DCScanner dcScanner();

  MRZScanner mrzScanner();

  ChequeScanner chequeScanner();

  // SapManagerFactory builds this type from SdkModule.provideSapManager and the Application
  // binding.
  SapManager sapManager();

  PageFileStorage providePageFileStorage();

  PageStorage providePageStorage();

  PageProcessor pageProcessor();

  Cleaner cleaner();

  PageStorageSettings providePageStorageSettings();

  BlobManager blobManger();

  ContourDetector contourDetector();

  DocumentProcessor documentProcessor();

  ImageProcessor imageProcessor();

  // PayFormScannerFactory builds this from the SapManager and BlobManager bindings, so requesting
  // it also resolves those two.
  PayFormScanner payFormScanner();

  TextOrientationScanner textOrientationScanner();

  PDFRenderer pdfRenderer();

  TIFFWriter tiffWriter();

  GalleroBarcodeDetector barcodeDetector();

  BusinessCardsImageProcessor businessCardsImageProcessor();

  FilterPredictor filterPredictor();

  GenericTextRecognizer genericTextRecognizer();

  OpticalCharacterRecognizer ocrRecogniser();

  BlurEstimator blurEstimator();

  // PassportNfcScannerFactory builds this from SdkModule with no further dependencies.
  PassportNfcScanner passportNfcScanner();

  BlobFactory blobFactory();

  MultipleObjectsDetector multipleObjectsDetector();
}
