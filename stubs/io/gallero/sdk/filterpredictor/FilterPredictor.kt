// Stand-in for the scanning SDK's filter predictor interface (outside code that can't be had).
package io.gallero.sdk.filterpredictor

import android.graphics.Bitmap
import io.gallero.sdk.process.ImageFilterType

interface FilterPredictor {
    fun predict(bitmap: Bitmap): ImageFilterType
}
