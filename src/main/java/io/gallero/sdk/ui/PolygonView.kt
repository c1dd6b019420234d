/*
 * Draws the outline of a detected document as a four-corner polygon over the view, with separate
 * paints for an OK detection and for any other result. Detection frames reach
 * PolygonFrameResultHandler, which posts a PolygonUpdateTask so that updatePolygon runs on the UI
 * thread. updatePolygon picks the paints, and PolygonHelper turns the polygon into view
 * coordinates in animationPoints. One spring per coordinate then pulls the shared points array
 * toward those targets. While the view is attached, a repeating animator rebuilds path from points
 * on every tick and redraws, so the spring movement shows on screen.
 */
package io.gallero.sdk.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.bundle.R
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.util.view.PolygonHelper

/**
 * Polygon view (views for contour detection) for drawing active document outline on input image
 */
open class PolygonView : View, BasePolygonView {
    // current paints
    private lateinit var currentFillPaint: Paint
    /**
     * Both current paints are set only in updatePolygon, and before isShouldDrawPoly can become
     * true, so onDraw never reads them while they are uninitialised.
     */
    private lateinit var currentStrokePaint: Paint

    // Polygon (document outline detection results) drawing state
    private var isShouldDrawPoly: Boolean = false
    private var useFill: Boolean = false
    private var useFillOK: Boolean = false
    /**
     * Snapshot of useFill or useFillOK, taken for the last detection result.
     */
    private var drawFill: Boolean = false
    private var isShouldDrawShadows: Boolean = false

    // Source polygon we obtain from detection (in image coords)
    @JvmField
    protected var polygon: List<PointF> = emptyList()
    // current polygon points (in view coords) used for drawing
    private var points = floatArrayOf(
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
    )

    // target polygon points (in view coords) used as intermediate animation target
    private var animationPoints = floatArrayOf(
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
    )
    // default full frame polygon
    private var defaultPoints = floatArrayOf(
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
    )

    // Default
    private val strokePaint = Paint()
    private val fillPaint = Paint()

    // Detection result OK
    private val strokePaintOK = Paint()
    private val fillPaintOK = Paint()

    private val path = Path()

    // Helper to convert image coords to view coords
    private var polygonHelper = PolygonHelper()

    // Last detection result
    private var lastResult = DetectionResult.ERROR_NOTHING_DETECTED

    /**
     * The animated int value is never read; the endless animator only supplies a per-frame tick
     * that rebuilds path and invalidates.
     */
    private val frameAnimator: ValueAnimator = createFrameAnimator()

    constructor(context: Context) : super(context) {
        // Kotlin runs every property initializer, including the animators list, after super and
        // before this body, so initView sees fully built paints and springs.
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun createFrameAnimator(): ValueAnimator {
        val a = ObjectAnimator.ofInt(1000)
        a.duration = 1000L
        a.repeatMode = ValueAnimator.RESTART
        a.repeatCount = ValueAnimator.INFINITE
        a.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Skips path rebuilding while the view is not visible, though the animator keeps
                // running until detach.
                if (visibility == View.VISIBLE) {
                    updatePath(points)
                    invalidate()
                }
            }
        })
        return a
    }

    // Exposes a single polygon point coord to the spring animations
    class PolyPointWrapper constructor(private val coordinate: Int) : FloatPropertyCompat<PolygonView>("coordinate" + coordinate) {
        /**
         * Reads and writes points directly, so each spring moves one x or y coordinate in place;
         * coordinate is an index into the interleaved x,y array.
         */
        override fun getValue(view: PolygonView): Float {
            return view.points[coordinate]
        }

        override fun setValue(view: PolygonView, value: Float) {
            view.points[coordinate] = value
        }
    }

    /**
     * Handler that camera or detector code registers to feed frames into this view.
     */
    @JvmField
    var contourDetectorResultHandler: ContourDetectorFrameHandler.ResultHandler = PolygonFrameResultHandler(this)

    // spring animators to animate certain point
    var animators: List<SpringAnimation> = createAnimators(points)

    /**
     * Builds one spring per float, so the eight-float array gives eight independent springs. Their
     * start targets come from animationPoints, which must already be initialised, so it has to
     * stay declared above the animators property.
     */
    private fun createAnimators(points: FloatArray): List<SpringAnimation> {
        val animators = ArrayList<SpringAnimation>(points.size)
        for (idx in 0 until points.size) {
            val animator = SpringAnimation(this, PolyPointWrapper(idx), animationPoints[idx])
            val s = animator.spring
            s.stiffness = 300.0f
            // A damping ratio below 1 lets the outline settle with a slight overshoot. A stiffness
            // of 300 sets how quickly it reaches the new corners.
            s.dampingRatio = 0.9f
            animators.add(animator)
        }
        return animators
    }

    private fun animateToPolygon(polygonToAnimate: List<PointF>) {
        // first time init start state for animation
        if (!isShouldDrawPoly) {
            // On the first polygon, or the first after an empty one, points jumps straight to the
            // target. Without this the outline would spring in from the unit square or from a
            // stale position.
            polygonHelper.polygonToPoints(polygonToAnimate, points)
        }
        // anyway we anyway drawing polygon now
        isShouldDrawPoly = true

        // initialize new target animation points
        polygonHelper.polygonToPoints(polygonToAnimate, animationPoints)

        for (i in 0 until animators.size) {
            // animateToFinalPosition starts an idle spring, or retargets one that is still
            // running, so fast frame updates blend together instead of restarting.
            animators[i].animateToFinalPosition(animationPoints[i])
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val cornerRadius = CornerPathEffect(resources.getDimension(R.dimen.polygon_stroke_radius))
        strokePaint.color = Color.WHITE
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = resources.getDimension(R.dimen.polygon_stroke_width)
        strokePaint.isAntiAlias = true
        strokePaint.pathEffect = cornerRadius
        strokePaint.strokeCap = Paint.Cap.SQUARE

        fillPaint.color = Color.GREEN
        fillPaint.style = Paint.Style.FILL

        strokePaintOK.color = Color.WHITE
        strokePaintOK.style = Paint.Style.STROKE
        strokePaintOK.strokeWidth = resources.getDimension(R.dimen.polygon_stroke_width)
        strokePaintOK.isAntiAlias = true
        strokePaintOK.strokeCap = Paint.Cap.SQUARE
        strokePaintOK.pathEffect = cornerRadius

        fillPaintOK.color = Color.GREEN
        fillPaintOK.style = Paint.Style.FILL
        fillPaintOK.pathEffect = cornerRadius

        // Without attributes the defaults stay as set here. useFill stays false, so the green fill
        // is never drawn.
        polygon = emptyList()

        if (attrs == null) return

        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs,
                R.styleable.PolygonView)

        try {
            // A fully transparent colour (0) is treated as no fill. It sets useFill to false, and
            // that also allows the stroke shadow in updateShadows.
            val fillColor = a.getColor(R.styleable.PolygonView_polygonFillColor, 0x00000000)
            useFill = fillColor != 0x00000000
            fillPaint.color = fillColor

            val strokeColor = a.getColor(R.styleable.PolygonView_polygonStrokeColor, Color.WHITE)
            strokePaint.color = strokeColor

            // Each OK colour defaults to its non-OK counterpart, so a layout that sets only the
            // base colours gets the same look for both states.
            val fillColorOK = a.getColor(R.styleable.PolygonView_polygonFillColorOK, fillColor)
            useFillOK = fillColorOK != 0x00000000
            fillPaintOK.color = fillColorOK

            val strokeColorOK = a.getColor(R.styleable.PolygonView_polygonStrokeColorOK, strokeColor)
            strokePaintOK.color = strokeColorOK

            val radius = a.getDimension(R.styleable.PolygonView_polygonRoundedCornersRadius, resources.getDimension(R.dimen.polygon_stroke_radius))
            val cornerRadius = CornerPathEffect(radius)
            strokePaintOK.pathEffect = cornerRadius
            fillPaintOK.pathEffect = cornerRadius
            strokePaint.pathEffect = cornerRadius

            val strokeWidth = a.getDimension(R.styleable.PolygonView_polygonStrokeWidth, resources.getDimension(R.dimen.polygon_stroke_width))
            strokePaint.strokeWidth = strokeWidth
            strokePaintOK.strokeWidth = strokeWidth

            isShouldDrawShadows = a.getBoolean(R.styleable.PolygonView_drawShadow, false)
            // Shadows depend on useFill and useFillOK, so this call must come after both fill
            // colours are read.
            updateShadows(isShouldDrawShadows)
        } finally {
            // The TypedArray is recycled even when an attribute lookup throws.
            a.recycle()
        }
    }

    /**
     * Expects interleaved x,y pairs. With eight floats it moves to (p0,p1), draws lines to
     * (p2,p3), (p4,p5) and (p6,p7), then closes back to the start.
     */
    private fun updatePath(points: FloatArray) {
        with(path) {
            // rewind clears the contours but keeps the path's internal storage, so one Path object
            // is reused on every tick.
            rewind()
            moveTo(points[0], points[1])
            var i = 2
            while (i < points.size) {
                val x = points[i]
                val y = points[i + 1]
                lineTo(x, y)
                i += 2
            }
            close()
        }
    }

    /**
     * Update shadows status
     */
    private fun updateShadows(drawShadows: Boolean) {
        val canDrawShadow = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // shadows are only drawn on API 26 (Android 8.0) and above
            false
        } else {
            true
        }
        // A black 35-pixel blur with zero offset goes on the stroke only when that state has no
        // fill, shadows were requested and the API level allows it.
        if (!useFill && drawShadows && canDrawShadow) {
            strokePaint.setShadowLayer(35f, 0f, 0f, Color.BLACK)
        } else {
            strokePaint.clearShadowLayer()
        }

        if (!useFillOK && drawShadows && canDrawShadow) {
            strokePaintOK.setShadowLayer(35f, 0f, 0f, Color.BLACK)
        } else {
            strokePaintOK.clearShadowLayer()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The tick starts when the view is attached and is cancelled on detach, so a detached view
        // does not keep redrawing.
        frameAnimator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        frameAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isShouldDrawPoly) {
            with(canvas) {
                // The fill is drawn before the stroke so the stroke stays on top of it.
                if (drawFill) {
                    drawPath(path, currentFillPaint)
                }
                drawPath(path, currentStrokePaint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Gives PolygonHelper the current view bounds, so later image-to-view conversions scale to
        // the new size.
        super.onSizeChanged(w, h, oldw, oldh)
        // let's know when our view has been resized
        polygonHelper.setLayout(0, 0, w, h)
    }

    // Public API

    /**
     * Set polygon outline corner radius
     */
    fun setCornerRadius(cornerRadius: Float) {
        val radius = CornerPathEffect(cornerRadius)
        strokePaintOK.pathEffect = radius
        // fillPaint is left out here; only the other three paints get the new corner effect.
        fillPaintOK.pathEffect = radius
        strokePaint.pathEffect = radius
        // postInvalidate can be called from any thread, so these setters do not require the UI
        // thread.
        postInvalidate()
    }

    /**
     * Dynamically change shadows for polygon view outline
     */
    fun setDrawShadows(drawShadows: Boolean) {
        isShouldDrawShadows = drawShadows
        updateShadows(drawShadows)
        postInvalidate()
    }

    /**
     * Dynamically change fill color for polygon view outline
     */
    fun setFillColor(fillColor: Int) {
        useFill = fillColor != 0x00000000
        fillPaint.color = fillColor
        // Changing the fill can switch the stroke shadow on or off, so shadows are re-evaluated
        // with the stored flag.
        updateShadows(isShouldDrawShadows)
        postInvalidate()
    }

    /**
     * Dynamically change fill "OK" color for polygon view outline
     */
    fun setFillColorOK(fillColorOK: Int) {
        useFillOK = fillColorOK != 0x00000000
        fillPaintOK.color = fillColorOK
        updateShadows(isShouldDrawShadows)
        postInvalidate()
    }

    /**
     * Dynamically change stroke color for polygon view outline
     */
    fun setStrokeColor(strokeColor: Int) {
        strokePaint.color = strokeColor
        postInvalidate()
    }

    /**
     * Dynamically change "OK" stroke color for polygon view outline
     */
    fun setStrokeColorOK(strokeColorOK: Int) {
        strokePaintOK.color = strokeColorOK
        postInvalidate()
    }

    /**
     * Stroke width of polygon outline
     */
    fun setStrokeWidth(strokeWidth: Float) {
        strokePaint.strokeWidth = strokeWidth
        strokePaintOK.strokeWidth = strokeWidth
        postInvalidate()
    }

    // Updates polygon view depending on new detection result
    // NOTE: should be called from UI thread
    protected fun updatePolygon(detectionResult: DetectionResult,
                                frameOrientation: Int,
                                polygon: List<PointF>) {
        // Stored but not read in this class.
        lastResult = detectionResult

        // change color of outline depending on detection result
        currentFillPaint = if (detectionResult == DetectionResult.OK) fillPaintOK else fillPaint
        currentStrokePaint = if (detectionResult == DetectionResult.OK) strokePaintOK else strokePaint
        // Paints are chosen per frame. An OK result switches to the OK paints, and any other
        // result falls back to the default pair.
        drawFill = if (detectionResult == DetectionResult.OK) useFillOK else useFill

        // intialize with current frame orientation
        polygonHelper.setRotation(frameOrientation)

        // Keeps the source polygon in image coordinates for subclasses, since the field is
        // protected.
        this.polygon = polygon

        if (polygon.isEmpty()) {
            // An empty polygon only hides the outline. The springs keep running on points, and the
            // next non-empty polygon snaps in because isShouldDrawPoly is false again.
            isShouldDrawPoly = false
        } else {
            // animate current -> polygon
            animateToPolygon(polygon)
        }
    }

    internal class PolygonFrameResultHandler(internal val view: PolygonView) : ContourDetectorFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
            // Results other than Success are ignored, so the last outline stays on screen.
            if (result is FrameHandlerResult.Success) {
                val detectedFrame = result.value

                // Transfer necessary details to the PolygonView (overlay) so that it can display the detected polygon.
                // To assure that is done in the UI thread, PolygonUpdateTask is used:
                view.post(PolygonUpdateTask(this, detectedFrame))
            }
            // Returns false for every result.
            return false
        }
    }

    internal class PolygonUpdateTask(private val handler: PolygonFrameResultHandler, private val frame: ContourDetectorFrameHandler.DetectedFrame) : Runnable {
        override fun run() {
            // Runs on the UI thread through view.post, which updatePolygon requires.
            handler.view.updatePolygon(frame.detectionResult, frame.frameOrientation, frame.polygon)
        }
    }
}
