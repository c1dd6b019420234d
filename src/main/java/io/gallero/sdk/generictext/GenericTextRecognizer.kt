package io.gallero.sdk.generictext

import android.graphics.Rect
import io.gallero.sdk.entity.Language

/** Provides the functionality to perform OCR on a camera frame and recognize the text. */
interface GenericTextRecognizer {

    /**
     * A set of supported languages.
     */
    var supportedLanguages: Set<Language>

    /**
     * A set of allowed symbols to be recognized.
     */
    var allowedSymbols: Set<Char>

    /**
     * Current limit for min number of frames, for scanNv21() frame count given
     * an EQUAL recognition result needed in order to pass this stabilization step.
     */
    var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int

    /**
     * Current limit for max number of frames, for scanNv21() frame count given
     * that recognized text will be accumulated for later stabilization.
     */
    var maximumNumberOfAccumulatedFrames: Int

    /**
     * If set to true GenericTextRecognizer#scanNv21 will return validation successful in case if
     * passed GenericTextRecognizer#setValidator() text pattern found in one of words,
     * For example for next pattern "[0-9]{5}", words [123, 456 789] and flag set to TRUE,
     * result will be validated and validation status will report success.
     */
    var matchSubstringForPattern: Boolean

    /**
     * A callback used in scanNv21() for processing a text recognized by the OCR engine.
     * Should be used to modify source text, e.g. to filter supported symbols
     */
    interface CleanRecognitionResultCallback {
        /**
         * Receives the text as recognized by the OCR engine and returns the text to use instead,
         * for example with unsupported symbols filtered out.
         */
        fun process(rawText: String): String
    }

    /**
     * A callback used in scanNv21() for validation text recognized by the OCR engine
     */
    interface GenericTextValidationCallback {

        /**
         * Return false if  state not valid
         */
        fun validate(text: String): Boolean
    }

    /**
     * Recognize text on a given frame of the camera.
     */
    fun scanNv21(nv21: ByteArray,
                 width: Int,
                 height: Int,
                 orientation: Int = 0,
                 finderRect: Rect? = null): GenericTextRecognitionResult?

    /**
     * Set a text pattern and a callback for validation strings recognized by GenericTextRecognizer#scanNv21()
     */
    fun setValidator(pattern: String? = null, callback: GenericTextValidationCallback? = null)

    /**
     * Set a callback for processing the input string
     */
    fun setCleaner(callback: CleanRecognitionResultCallback? = null)

    /**
     * Clean scanNv21 frame queue
     */
    fun cleanRecognitionQueue()
}
