// Stand-in for the scanning SDK's finder overlay (outside code that can't be had): a layer over the
// camera preview that dims everything but the finder, the area inside its padding, and outlines
// the finder. The finder takes a fixed size or the first required aspect ratio, as large as fits
// within minFinderPadding; a first child (a description) is placed just below the finder.
package io.gallero.sdk.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import io.gallero.sdk.base.R
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.IFinderView

open class FinderOverlayView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IFinderView {

    /** A finder size in pixels; not positive means the finder follows the aspect ratios. */
    var fixedFinderWidthInPx = -1
    var fixedFinderHeightInPx = -1

    var minFinderPadding = resources.getDimensionPixelSize(R.dimen.gallero_finder_min_padding)

    private var aspectRatios: List<FinderAspectRatio>? = null

    protected val requiredAspectRatiosInternal: List<FinderAspectRatio>?
        get() = aspectRatios

    val requiredAspectRatios: List<FinderAspectRatio>?
        get() = aspectRatios

    protected var initialPreviewMode = CameraPreviewMode.FILL_IN
    protected var initialPreviewWidth = 0
    protected var initialPreviewHeight = 0

    private val overlayPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.transparent_grey)
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white)
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.polygon_stroke_width)
    }

    init {
        setWillNotDraw(false)
    }

    fun setRequiredAspectRatios(aspectRatios: List<FinderAspectRatio>) {
        setRequiredAspectRatiosInternal(aspectRatios)
        setInitialFinderViewSize()
    }

    protected fun setRequiredAspectRatiosInternal(aspectRatios: List<FinderAspectRatio>) {
        this.aspectRatios = aspectRatios
    }

    override fun setCameraParameters(previewWidth: Int, previewHeight: Int, previewMode: CameraPreviewMode) {
        initialPreviewWidth = previewWidth
        initialPreviewHeight = previewHeight
        initialPreviewMode = previewMode
        post { setInitialFinderViewSize() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { setInitialFinderViewSize() }
    }

    /** Sets the padding around the finder from the fixed size or the first aspect ratio. */
    protected open fun setInitialFinderViewSize() {
        if (measuredWidth == 0 || measuredHeight == 0) return
        val availableWidth = measuredWidth - minFinderPadding * 2
        val availableHeight = measuredHeight - minFinderPadding * 2
        var finderWidth = availableWidth
        var finderHeight = availableHeight
        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) {
            finderWidth = fixedFinderWidthInPx
            finderHeight = fixedFinderHeightInPx
        } else {
            aspectRatios?.firstOrNull()?.let {
                val ratio = it.width / it.height
                if (availableWidth.toDouble() / availableHeight > ratio) {
                    finderWidth = (availableHeight * ratio).toInt()
                } else {
                    finderHeight = (availableWidth / ratio).toInt()
                }
            }
        }
        val horizontalPadding = (measuredWidth - finderWidth) / 2
        val verticalPadding = (measuredHeight - finderHeight) / 2
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        adjustDescriptionPosition(verticalPadding)
        invalidate()
    }

    /** Places the description (the first child) just below a finder that ends paddingBottom above the bottom. */
    protected fun adjustDescriptionPosition(paddingBottom: Int) {
        val description = getChildAt(0) ?: return
        description.translationY = (height - paddingBottom - description.top).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()
        canvas.drawRect(0f, 0f, width.toFloat(), paddingTop.toFloat(), overlayPaint)
        canvas.drawRect(0f, bottom, width.toFloat(), height.toFloat(), overlayPaint)
        canvas.drawRect(0f, paddingTop.toFloat(), paddingLeft.toFloat(), bottom, overlayPaint)
        canvas.drawRect(right, paddingTop.toFloat(), width.toFloat(), bottom, overlayPaint)
        canvas.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), right, bottom, strokePaint)
    }
}
