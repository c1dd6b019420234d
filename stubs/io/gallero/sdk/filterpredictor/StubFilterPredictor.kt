// Stand-in for the scanning SDK's filter predictor without its module (outside code that can't be
// had): it predicts no filter.
package io.gallero.sdk.filterpredictor

import android.graphics.Bitmap
import io.gallero.sdk.process.ImageFilterType

class StubFilterPredictor : FilterPredictor {
    override fun predict(bitmap: Bitmap): ImageFilterType = ImageFilterType.NONE
}
