/*
 * Draws recognized word boxes as translucent rounded rectangles over a camera preview.
 * updateCharacters stores the boxes and invalidates the view. onDraw then maps each box from frame
 * pixel coordinates to fractions through toRelativeRectF, scales those fractions to the view's
 * current size, and sets the paint alpha from the box's confidence. frameWidth, frameHeight and
 * frameOrientation must describe the analyzed frame before boxes are drawn, because every box is
 * divided by them.
 */
package io.gallero.sdk.generictext.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import io.gallero.sdk.generic_text.R
import io.gallero.sdk.generictext.GenericTextWordBox
import io.gallero.sdk.ui.BasePolygonView
import io.gallero.sdk.ui.camera.UiZoomDelegate

class WordboxPreviewView : View, BasePolygonView, UiZoomDelegate {

    /**
     * One paint is shared by all boxes; its alpha is overwritten for each box in onDraw, so
     * setColor's alpha does not survive a draw.
     */
    private var strokePaint: Paint = TextPaint()

    private var wordboxes: List<GenericTextWordBox> = listOf()

    var frameWidth: Int = 0
    var frameHeight: Int = 0
    var frameOrientation: Int = 0

    /**
     * Both rects are reused on every draw instead of being allocated; resultRectF, returned by
     * toRelativeRectF, is overwritten by the next call.
     */
    private val drawRect = RectF()
    private val resultRectF = RectF()
    private var cornerRadius = 0f

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        cornerRadius = resources.getDimension(R.dimen.wordbox_rounded_corner_radius)
        strokePaint.color = Color.CYAN
        strokePaint.style = Paint.Style.FILL_AND_STROKE
        strokePaint.isAntiAlias = true
    }

    /**
     * Sets stroke color of the polygon.
     * @param strokeColor Color value of the stroke.
     */
    fun setColor(@ColorInt strokeColor: Int) {
        strokePaint.color = strokeColor
        invalidate()
    }

    /**
     * Method updates wordbox data.
     * @param list Desired wordboxes to be drawn.
     */
    fun updateCharacters(list: List<GenericTextWordBox>) {
        this.wordboxes = list
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return

        wordboxes.forEach {
            val relativeRect =
                toRelativeRectF(it.boundingRect, frameWidth, frameHeight, frameOrientation)
            val wordBoxOpacity = calculateAlpha(it.confidenceValue)
            // Alpha is set per box before drawing, so boxes with different confidences get
            // different opacity.
            strokePaint.alpha = wordBoxOpacity
            drawRect.left = relativeRect.left * width.toFloat()
            drawRect.top = relativeRect.top * height.toFloat()
            drawRect.right = relativeRect.right * width.toFloat()
            drawRect.bottom = relativeRect.bottom * height.toFloat()
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, strokePaint)
        }
    }

    /**
     * Alpha grows with the square of confidence: 100 gives 100*100/10000*50 = 50, 80 gives 32, and
     * 40 gives 8, so low-confidence boxes fade quickly.
     */
    private fun calculateAlpha(confidence: Double): Int {
        return (confidence * confidence / CONFIDENCE_DIVIDER * CONFIDENCE_MAX_ALPHA).toInt()
    }

    private fun toRelativeRectF(
        resultRect: Rect,
        width: Int,
        height: Int,
        orientation: Int
    ): RectF {
        // Width and height are swapped unless orientation is 0 or 180, since a rotated frame is
        // shown transposed. For a 1920x1080 frame at orientation 90, imageWidth is 1080, so a left
        // edge of 540 maps to 0.5.
        var imageWidth = height
        var imageHeight = width
        if (PORTRAIT_ORIENTATION.contains(orientation)) {
            imageWidth = width
            imageHeight = height
        }
        resultRectF.left = resultRect.left / imageWidth.toFloat()
        resultRectF.top = resultRect.top / imageHeight.toFloat()
        resultRectF.right = resultRect.right / imageWidth.toFloat()
        resultRectF.bottom = resultRect.bottom / imageHeight.toFloat()
        return resultRectF
    }

    /**
     * Scales the whole overlay around its pivot so the boxes follow the preview's zoom.
     */
    override fun setUiZoomLevel(zoomLevel: Float) {
        scaleX = zoomLevel
        scaleY = zoomLevel
    }

    companion object {
        private val PORTRAIT_ORIENTATION = listOf(0, 180)

        private const val CONFIDENCE_MAX_ALPHA = 50
        private const val CONFIDENCE_DIVIDER = 10000

    }
}
