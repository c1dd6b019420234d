/*
 * Pairs an optional detected form with the frame and dimensions it came from.
 */
package io.gallero.sdk.core.payformscanner

import io.gallero.sdk.core.payformscanner.model.DetectedForm

class DetectionResult(@JvmField val form: DetectedForm?, @JvmField val lastFrame: ByteArray, @JvmField val frameWidth: Int, @JvmField val frameHeight: Int)
