/*
 * Wraps a native recogniser for payment forms, set up once from tessDataPath and banksFilePath,
 * that takes camera frames as NV21, BGR or JPEG bytes. The recognizeForm variants turn the native
 * field list into a PayFormRecognitionResult and use the empty result when the native side returns
 * null. The preVerify variants run detection only. They bundle the outcome with the input frame
 * and its size in a DetectionResult.
 */
package io.gallero.sdk.core.payformscanner

import io.gallero.sdk.core.payformscanner.model.DetectedForm
import io.gallero.sdk.core.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.core.payformscanner.model.RecognizedField

class PayFormRecogniser(tessDataPath: String, banksFilePath: String) {
    init {
        // Runs the native setup during construction, so every instance is initialised before any
        // recognition call.
        ctor(tessDataPath, banksFilePath)
    }

    fun recognizeForm(nv21: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult {
        val fields = recognize(nv21, width, height, orientation)
        return if (fields != null) PayFormRecognitionResult(fields) else PayFormRecognitionResult()
    }

    fun recognizeFormBGR(bgr: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult {
        val fields = recognizeBGR(bgr, width, height, orientation)
        return if (fields != null) PayFormRecognitionResult(fields) else PayFormRecognitionResult()
    }

    fun recognizeFormJPEG(jpeg: ByteArray, width: Int, height: Int, orientation: Int): PayFormRecognitionResult {
        val fields = recognizeJPEG(jpeg, width, height, orientation)
        return if (fields != null) PayFormRecognitionResult(fields) else PayFormRecognitionResult()
    }

    fun preVerifyForm(image: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int): DetectionResult {
        val detectedForm = detect(image, previewWidth, previewHeight, orientation)
        // Keeps the same array instance the caller passed, so reusing that buffer for later frames
        // changes the stored lastFrame; a null detection becomes a null form.
        return DetectionResult(detectedForm, image, previewWidth, previewHeight)
    }

    fun preVerifyFormBGR(image: ByteArray, previewWidth: Int, previewHeight: Int, orientation: Int): DetectionResult {
        val detectedForm = detectBGR(image, previewWidth, previewHeight, orientation)
        return DetectionResult(detectedForm, image, previewWidth, previewHeight)
    }

    //region external methods
    private external fun ctor(tessDataPath: String, banksFilePath: String)
    private external fun recognize(nv21: ByteArray, frameWidth: Int, frameHeight: Int, orientation: Int): List<RecognizedField>?
    private external fun recognizeBGR(bgr: ByteArray, frameWidth: Int, frameHeight: Int, orientation: Int): List<RecognizedField>?
    private external fun recognizeJPEG(bgr: ByteArray, frameWidth: Int, frameHeight: Int, orientation: Int): List<RecognizedField>?
    private external fun detect(nv21: ByteArray, frameWidth: Int, frameHeight: Int, orientation: Int): DetectedForm?
    private external fun detectBGR(bgr: ByteArray, frameWidth: Int, frameHeight: Int, orientation: Int): DetectedForm?
    //endregion
}
