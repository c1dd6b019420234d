// Stand-in for the PhotoView library (not served here): an ImageView whose image fits the view
// and can be zoomed by pinching or double-tapping, and moved while zoomed.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

open class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    private var zoom = 1f
    private val panZoom = Matrix()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newZoom = (zoom * detector.scaleFactor).coerceIn(1f, MAX_ZOOM)
            panZoom.postScale(newZoom / zoom, newZoom / zoom, detector.focusX, detector.focusY)
            zoom = newZoom
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (zoom <= 1f) return false
            panZoom.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }

        /** Zooms in on the tapped point, or back out to the whole image. */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            val target = if (zoom > 1f) 1f else DOUBLE_TAP_ZOOM
            panZoom.postScale(target / zoom, target / zoom, e.x, e.y)
            zoom = target
            applyMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetZoom()
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        // The super constructor can set an image before this class's fields exist.
        @Suppress("SENSELESS_COMPARISON")
        if (panZoom != null) resetZoom()
    }

    private fun resetZoom() {
        zoom = 1f
        panZoom.reset()
        applyMatrix()
    }

    /** The image fits the view (centred), then takes the zoom and pan; it never leaves a gap it could fill. */
    private fun applyMatrix() {
        val image = drawable ?: return
        if (width == 0 || height == 0 || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0) return
        val fit = Matrix()
        fit.setRectToRect(RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        val shown = RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat())
        Matrix(fit).apply { postConcat(panZoom) }.mapRect(shown)
        panZoom.postTranslate(correction(shown.left, shown.right, width.toFloat()), correction(shown.top, shown.bottom, height.toFloat()))
        imageMatrix = Matrix(fit).apply { postConcat(panZoom) }
    }

    /** How far to move an image edge pair so the image covers, or is centred in, the view along one axis. */
    private fun correction(start: Float, end: Float, size: Float) = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }

    private companion object {
        /**
         * The library defaults to a maximum zoom of 3, and its double tap steps through 1.75 and 3
         * before returning to 1. Here a double tap toggles between 1 and 2.5, and pinching reaches
         * 4.
         */
        const val MAX_ZOOM = 4f
        const val DOUBLE_TAP_ZOOM = 2.5f
    }
}
