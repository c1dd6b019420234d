// Stand-in for the scanning SDK's licensed features (io.gallero.sap): the features that the SDK's
// files check.
package io.gallero.sap

enum class SdkFeature {
    NoSdkFeature,
    Barcode,
    Cheque,
    DisabilityCertRecognition,
    EHICRecognition,
    EdgeDetection,
    IdCardScanning,
    ImageProcessing,
    MRZRecognition,
    MultipleObjectsDetection,
    OCR,
    PayformDetection,
    TextLineRecognition,
    TextOrientationDetection
}
