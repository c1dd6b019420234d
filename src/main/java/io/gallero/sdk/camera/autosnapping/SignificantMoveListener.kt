/*
 * Contract for significant-move notifications, with a settable moveThreshold and two preset
 * threshold values.
 */
package io.gallero.sdk.camera.autosnapping

interface SignificantMoveListener {

    fun onSignificantMove()

    var moveThreshold: Float

    companion object {
        const val THRESHOLD_HIGH = 5f
        const val THRESHOLD_LOW = 0.6f
    }
}
