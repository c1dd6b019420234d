// Stand-in for the scanning SDK's native filter predictor (a prediction model that can't be had): it
// predicts no filter (code 0).
package io.gallero.filterpredictor

import android.graphics.Bitmap

class FilterPredictor(modelPath: String) {
    fun predict(bitmap: Bitmap): Int = 0
}
