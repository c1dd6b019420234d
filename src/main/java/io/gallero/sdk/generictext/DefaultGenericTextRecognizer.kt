/*
 * Adapts a native text recognizer to the SDK's GenericTextRecognizer interface. Construction
 * resolves the model and OCR data folders from the blob manager and creates the native recognizer.
 * Every setting change rebuilds a complete native config from all current fields and pushes it.
 * scanNv21 converts native results into SDK result types in full-frame coordinates.
 */
package io.gallero.sdk.generictext

import android.graphics.Rect
import io.gallero.generictext.NativeGenericTextCleanerCallback
import io.gallero.generictext.NativeGenericTextRecognizer
import io.gallero.generictext.NativeGenericTextRecognizerConfig
import io.gallero.generictext.NativeGenericTextValidationCallback
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.entity.Language
import io.gallero.sdk.generictext.GenericTextRecognizer.CleanRecognitionResultCallback
import io.gallero.sdk.generictext.GenericTextRecognizer.GenericTextValidationCallback
import java.io.IOException

/**
 * Default generic text recognizer implementation.
 */
class DefaultGenericTextRecognizer(blobManager: BlobManager) : GenericTextRecognizer {

    private val nativeGenericTextRecognizer: NativeGenericTextRecognizer

    /**
     * If either folder cannot be resolved, the constructor throws RuntimeException before the
     * native recognizer exists.
     */
    init {
        val modelFolder = try {
            blobManager.genericTextRecognizerModelsFolderFile
        } catch (e: IOException) {
            throw RuntimeException("Generic text recognizer trained data is not available.")
        }
        val ocrFolder = try {
            blobManager.ocrBlobsDirectory
        } catch (e: IOException) {
            throw RuntimeException("OCR trained data is not available.")
        }
        nativeGenericTextRecognizer = NativeGenericTextRecognizer(modelFolder.path, ocrFolder.path)
    }

    /**
     * These fields, like the properties below, are only stored on this side. The native side sees
     * them only when updateConfig runs.
     */
    private var simpleValidator: String? = null
    private var callbackValidator: GenericTextValidationCallback? = null
    private var callbackCleaner: CleanRecognitionResultCallback? = null

    /**
     * No config is sent at construction. The defaults declared here reach the native recognizer
     * only after the first setter, setValidator or setCleaner call.
     */
    override var supportedLanguages: Set<Language> = setOf(Language.ENG)
        set(value) {
            field = value
            updateConfig()
        }
    override var allowedSymbols: Set<Char> = setOf()
        set(value) {
            field = value
            updateConfig()
        }
    override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int = 2
        set(value) {
            field = value
            updateConfig()
        }
    override var maximumNumberOfAccumulatedFrames: Int = 3
        set(value) {
            field = value
            updateConfig()
        }
    override var matchSubstringForPattern: Boolean = false
        set(value) {
            field = value
            updateConfig()
        }

    override fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): GenericTextRecognitionResult? {
        val result = nativeGenericTextRecognizer.scanNv21(nv21, width, height, orientation, finderRect)
        // Word rects are shifted by the finder's top-left corner. Example: with the finder at
        // (100, 50), a word rect of (10, 5, 60, 25) becomes (110, 55, 160, 75). Without a finder
        // the offset is zero, so rects stay as they are.
        val frame = finderRect ?: Rect(0, 0, width, height)
        // A null native result means no recognition for this frame, and null is returned.
        return result?.let {
            val list = result.listOfWords.map { box ->
                val r = box.rect
                val r2 = Rect(r.left + frame.left, r.top + frame.top, r.right + frame.left, r.bottom + frame.top)
                GenericTextWordBox(box.text, box.confidenceValue, r2)
            }
            GenericTextRecognitionResult(result.rawString, result.confidenceValue, list, result.validationSuccessful)
        }
    }

    /**
     * The string pattern and the callback are replaced together. Passing null clears that kind of
     * validation in the next config.
     */
    override fun setValidator(validator: String?, callback: GenericTextValidationCallback?) {
        this.simpleValidator = validator
        this.callbackValidator = callback
        updateConfig()
    }

    override fun setCleaner(callback: CleanRecognitionResultCallback?) {
        this.callbackCleaner = callback
        updateConfig()
    }

    override fun cleanRecognitionQueue() {
        nativeGenericTextRecognizer.cleanRecognitionQueue()
    }

    private fun updateConfig() {
        // Symbols are joined without a separator, so {'A', '1'} gives "A1" in set order. Languages
        // are joined by their OCR blob tags with "+" between them.
        val allowedSymbolsString = allowedSymbols.joinToString("")
        val supportedLanguagesString = supportedLanguages.joinToString("+") { it.ocrBlobLanguageTag }
        // SDK callbacks are wrapped in the native callback interfaces. A null callback stays null
        // in the config.
        val translatedCallbackValidator = callbackValidator?.let { validator ->
            object : NativeGenericTextValidationCallback {
                override fun validate(string: String): Boolean {
                    return validator.validate(string)
                }
            }
        }
        val translatedCallbackCleaner = callbackCleaner?.let { cleaner ->
            object : NativeGenericTextCleanerCallback {
                override fun process(string: String): String {
                    return cleaner.process(string)
                }
            }
        }
        // Arguments are positional, so this order must match the native config constructor.
        val config = NativeGenericTextRecognizerConfig(
                minimumNumberOfRequiredFramesWithEqualRecognitionResult,
                maximumNumberOfAccumulatedFrames,
                matchSubstringForPattern,
                allowedSymbolsString,
                supportedLanguagesString,
                simpleValidator,
                translatedCallbackValidator,
                translatedCallbackCleaner
        )
        nativeGenericTextRecognizer.setConfiguration(config)
    }
}
