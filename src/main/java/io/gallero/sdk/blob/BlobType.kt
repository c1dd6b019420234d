package io.gallero.sdk.blob

/**
 * filename is the asset name. For folder types it is the asset directory, and each entry in it
 * becomes its own blob. isFolder decides between one blob and one per listed entry; the local
 * location comes from BlobStoreStrategy.
 */
enum class BlobType(
    val filename: String,
    val isFolder: Boolean,
    val isOcrBlob: Boolean
) {

    /**
     * OCR language packs
     */
    OCR_BLOBS("tessdata", true, false),

    /**
     * Font for rendering PDF
     */
    PDF_FONT("pdf.ttf", false, true),

    /**
     * Banks data table
     */
    BANKS_DATA("banks.csv", false, false),

    /**
     * OCR-B trained data for MRZ recognition
     */
    MRZ_TRAINEDDATA("ocrb.traineddata", false, true),

    /**
     * MRZ cascade
     */
    MRZ_CASCADE("mrz.xml", false, false),

    /**
     * Barcode detection model and binarization model
     */
    BARCODE_DETECTION_MODEL("barcode_detector.tflite", false, false),
    /**
     * Checked and fetched as its own single file, separately from the detection model.
     */
    BARCODE_BINARIZATION_MODEL("barcode_binarization.tflite", false, false),

    /**
     * Blur Estimator Model for image quality analysis
     */
    BLUR_ESTIMATOR_MODEL("blur_estimator_model.tflite", false, false),

    /**
     * Machine-learning model Prediction for filter classification
     */
    FILTER_PREDICTION_MODEL("FilterPrediction.tflite", false, false),

    /**
     * Machine-learning model Prediction for cheque digit
     */
    CHEQUE_DIGIT_RECOGNITION_MODEL("ChequeDigitRecognizerModel.tflite", false, false),


    /**
     * DC FORMS Models
     */
    DC_FORM_MODELS("dc_forms_models", true, false),


    /**
     * Document detector model
     */
    DOC_DETECTOR_MODEL("DocumentDetectorModel.tflite", false, false),


    /**
     * IdCard scanner models
     */
    IDCARD_SCANNER_MODELS("idcard_scanner_models", true, false),


    /**
     * Generic text recognizer models
     */
    GENERIC_TEXT_RECOGNIZER_MODELS("generic_text_recognizer_models", true, false)
}
