// Stand-in for the RangeSeekBar library (not served here): a bar over a range with two thumbs
// for a low and a high value, or one thumb after setValue(value); dragging a thumb changes its
// value and tells the listener.
package com.jaygoo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

interface OnRangeChangedListener {
    fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean)

    fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean)

    fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean)
}

/**
 * None of the library's XML attributes are read, so mode, range, colours and sizes come only from
 * code calls and the fixed values below.
 */
open class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    var minProgress = 0f
        private set
    var maxProgress = 100f
        private set
    private var leftValue = 0f
    private var rightValue = 100f
    private var singleThumb = false
    private var draggingLeft: Boolean? = null
    private var listener: OnRangeChangedListener? = null

    private val density = resources.displayMetrics.density
    private val thumbRadius = 12 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#D3D3D3"); strokeWidth = 4 * density }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#00A3AD"); strokeWidth = 4 * density }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#0B2340") }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        this.listener = listener
    }

    /** Sets the range; values outside it move to its nearest end. */
    fun setRange(min: Float, max: Float) {
        require(max > min) { "The range's max ($max) must be above its min ($min)" }
        minProgress = min
        maxProgress = max
        leftValue = leftValue.coerceIn(min, max)
        rightValue = rightValue.coerceIn(leftValue, max)
        invalidate()
    }

    /** Shows one thumb, at value. */
    fun setValue(value: Float) {
        // This switches the bar to one thumb for good; in the library the thumb count comes from
        // its separately set mode.
        singleThumb = true
        setValue(value, maxProgress)
    }

    fun setValue(leftValue: Float, rightValue: Float) {
        require(leftValue in minProgress..maxProgress && rightValue in leftValue..maxProgress) {
            "Values $leftValue..$rightValue are not within $minProgress..$maxProgress"
        }
        this.leftValue = leftValue
        this.rightValue = rightValue
        invalidate()
        listener?.onRangeChanged(this, leftValue, rightValue, false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((thumbRadius * 2).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(xOf(minProgress), y, xOf(maxProgress), y, trackPaint)
        val from = if (singleThumb) minProgress else leftValue
        canvas.drawLine(xOf(from), y, xOf(if (singleThumb) leftValue else rightValue), y, rangePaint)
        canvas.drawCircle(xOf(leftValue), y, thumbRadius, thumbPaint)
        if (!singleThumb) canvas.drawCircle(xOf(rightValue), y, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The thumb nearer the touch is dragged; the left one on a tie.
                val left = singleThumb || abs(event.x - xOf(leftValue)) <= abs(event.x - xOf(rightValue))
                draggingLeft = left
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this, left)
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveThumb(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                draggingLeft?.let { listener?.onStopTrackingTouch(this, it) }
                draggingLeft = null
            }
        }
        return true
    }

    private fun moveThumb(x: Float) {
        val left = draggingLeft ?: return
        val usable = width - paddingLeft - paddingRight - 2 * thumbRadius
        val value = if (usable <= 0) minProgress
        else minProgress + (x - paddingLeft - thumbRadius) / usable * (maxProgress - minProgress)
        if (left) leftValue = value.coerceIn(minProgress, if (singleThumb) maxProgress else rightValue)
        else rightValue = value.coerceIn(leftValue, maxProgress)
        invalidate()
        listener?.onRangeChanged(this, leftValue, rightValue, true)
    }

    private fun xOf(value: Float): Float {
        val usable = width - paddingLeft - paddingRight - 2 * thumbRadius
        return paddingLeft + thumbRadius + (value - minProgress) / (maxProgress - minProgress) * usable
    }
}
