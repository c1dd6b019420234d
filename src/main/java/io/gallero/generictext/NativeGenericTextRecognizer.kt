/*
 * Wraps a native text recognizer: the constructor creates a native instance from the model and
 * tessdata paths. Its handle is passed to every JNI call that scans NV21 frames, clears
 * accumulated frames or applies a configuration, until finalization frees it.
 */
package io.gallero.generictext

import android.graphics.Rect

class NativeGenericTextRecognizer(genericTextRecognizerModelDirectoryPath: String, tessDataPath: String) {

    companion object {
        const val DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT = 3
        const val DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT = 2
    }

    /**
     * Handle returned by the native constructor. Every external call takes it, so it is valid only
     * until dtor runs in finalize.
     */
    private val nativeImpl: Long = ctor(genericTextRecognizerModelDirectoryPath, tessDataPath)
    /**
     * Holds the last configuration passed in, starting at 2 equal results within 3 accumulated
     * frames with whole-pattern matching.
     */
    private var latestConfig: NativeGenericTextRecognizerConfig =
        NativeGenericTextRecognizerConfig(
            minimumNumberOfRequiredFramesWithEqualRecognitionResult = DEFAULT_MINIMUM_REQUIRED_FRAME_COUNT,
            maximumNumberOfAccumulatedFrames = DEFAULT_MAXIMUM_ACCUMULATED_FRAME_COUNT,
            matchSubstringForPattern = false
        )

    /**
     * Orientation defaults to 0, and a null finderRect is handed to native code as is.
     */
    fun scanNv21(nv21: ByteArray, width: Int, height: Int, orientation: Int = 0, finderRect: Rect? = null): NativeTextRecognitionResult =
        jniScanNv21(nativeImpl, nv21, width, height, orientation, finderRect)

    fun cleanRecognitionQueue() = jniCleanRecognitionQueue(nativeImpl)

    fun setConfiguration(config: NativeGenericTextRecognizerConfig) {
        latestConfig = config
        jniSetConfiguration(nativeImpl, config)
    }

    // Releases the native recognizer instance
    protected fun finalize() {
        dtor(nativeImpl)
    }

    private external fun ctor(modelDirectoryPath: String, tessDataPath: String): Long
    private external fun jniCleanRecognitionQueue(recognizerPtr: Long)
    private external fun jniSetConfiguration(recognizerPtr: Long, config: NativeGenericTextRecognizerConfig)
    private external fun jniScanNv21(recognizerPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeTextRecognitionResult
    private external fun dtor(recognizerPtr: Long)
}
