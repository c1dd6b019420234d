// Stand-in for the scanning SDK's crop operation (outside code that can't be had): cut the image to
// a polygon given relative to its size.
package io.gallero.sdk.process

import android.graphics.PointF
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CropOperation(val points: List<PointF>) : Operation(OperationType.CROP)
