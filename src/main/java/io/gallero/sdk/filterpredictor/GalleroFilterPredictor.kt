/*
 * Wraps a native filter predictor. The model file comes from the blob manager during construction.
 * predict passes a bitmap to the native model and maps its returned code to an ImageFilterType.
 */
package io.gallero.sdk.filterpredictor

import android.graphics.Bitmap
import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.process.ImageFilterType
import java.io.IOException

/**
 * Default filter predictor implementation.
 */
class GalleroFilterPredictor(blobManager: BlobManager) : FilterPredictor {

    private val filterPredictor: io.gallero.filterpredictor.FilterPredictor

    init {
        val modelFile = try {
            blobManager.filterPredictionModelFile
        } catch (e: IOException) {
            // A missing model makes construction itself fail, so a created instance always has a
            // loaded predictor.
            throw RuntimeException("Filter prediction TensorFlow model file is not available.")
        }
        filterPredictor = io.gallero.filterpredictor.FilterPredictor(modelFile.path)
    }

    override fun predict(bitmap: Bitmap): ImageFilterType {
        return ImageFilterType.getByCode(filterPredictor.predict(bitmap))
    }
}
