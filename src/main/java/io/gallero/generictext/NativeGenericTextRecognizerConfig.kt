/*
 * Holds the settings handed to native code by setConfiguration. @JvmField exposes each property as
 * a plain public field, and only the two frame counts and substring matching lack defaults.
 */
package io.gallero.generictext

data class NativeGenericTextRecognizerConfig(
    @JvmField val minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int,
    @JvmField val maximumNumberOfAccumulatedFrames: Int,
    @JvmField val matchSubstringForPattern: Boolean,
    @JvmField val allowedSymbols: String? = null,
    @JvmField val languages: String = "eng",
    @JvmField val validator: String? = null,
    @JvmField val callback: NativeGenericTextValidationCallback? = null,
    @JvmField val callbackCleaner: NativeGenericTextCleanerCallback? = null
)
