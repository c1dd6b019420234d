// Stand-in for the scanning SDK's detected line (outside code that can't be had): a segment from
// start to end, in coordinates relative to the image.
package io.gallero.sdk.core.contourdetector

import android.graphics.PointF

class Line2D(@JvmField val start: PointF, @JvmField val end: PointF)
