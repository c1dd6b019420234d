/*
 * Fulfils the recognizer contract with no behavior: every property reads as empty, zero or false
 * and ignores assignments, scanNv21 always returns null, and the setters and queue reset do
 * nothing. A frame handler driven by it therefore never produces a success result.
 */
package io.gallero.sdk.generictext

import android.graphics.Rect
import io.gallero.sdk.entity.Language

/** Mock implementation of [GenericTextRecognizer] interface. */
class StubGenericTextRecognizer : GenericTextRecognizer {

    override var supportedLanguages: Set<Language>
        get() = setOf()
        set(value) {}

    override var allowedSymbols: Set<Char>
        get() = setOf()
        set(value) {}

    override var minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int
        get() = 0
        set(value) {}

    override var maximumNumberOfAccumulatedFrames: Int
        get() = 0
        set(value) {}

    override var matchSubstringForPattern: Boolean
        get() = false
        set(value) {}

    /**
     * Returning null makes GenericTextRecognizerFrameHandler.handleFrame return false for every
     * enabled, licensed frame.
     */
    override fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): GenericTextRecognitionResult? =
            null

    override fun cleanRecognitionQueue() {}

    override fun setCleaner(callback: GenericTextRecognizer.CleanRecognitionResultCallback?) {}

    override fun setValidator(validator: String?, callback: GenericTextRecognizer.GenericTextValidationCallback?) {}

}
