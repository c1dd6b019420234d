/*
 * Extends a library camera preview view with touch-to-focus, a timed fallback to continuous focus,
 * and a buffered pipeline that feeds preview frames to registered frame handlers. Focus requests
 * run on the UI thread: a touch sets a pixel rectangle, which is mapped into the camera's
 * -1000..1000 area space, and then autofocus starts; the result callback or a timeout later
 * returns the camera to continuous focus. Starting the preview resets focus state, applies picture
 * and focus parameters, allocates NV21 callback buffers where the device allows and sizes the
 * finder overlay. Each preview frame goes to one background thread, which works out where the
 * finder overlay and the visible region fall on the frame and offers the frame to the handlers in
 * order until one reports it handled. Preview start and stop calls only take effect between
 * onResume and onPause.
 */
package io.gallero.sdk.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.commonsware.cwac.camera.DeviceProfile
import com.commonsware.cwac.camera.PictureTransaction

import io.gallero.sdk.base.R
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import io.gallero.sdk.util.snap.Utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Most overrides log the call and delegate to the library view; the added behaviour lives in the
 * focus fields, the touch rectangle drawn over the preview and the inner frame buffer.
 */
class CameraView(context: Context) : com.commonsware.cwac.camera.CameraView(context) {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view; it only ever carries the autofocus timeout runnable.
     */
    private val autoFocusHandler = Handler()

    /**
     * True from a started autofocus until its result or a cancel; while set, isAutoFocusAvailable
     * reports false, so touches and new requests are turned away.
     */
    private var isAutoFocusing = false
    /**
     * Set by onResume and cleared by onPause; startPreview, startPreviewSync and stopPreview do
     * nothing while it is false.
     */
    private var cameraAvailable = false
    /**
     * Time of the last successful autofocus; 0 after a failure, so the next request is not held
     * back by the refocus delay.
     */
    private var lastFocusedTime: Long = 0
    /**
     * One runnable serves both as the autofocus timeout and as the delayed switch after preview
     * start, so removing it from a queue cancels whichever is pending there.
     */
    private val cancelAutoFocusAndStartContinuousRunnable = Runnable { continuousFocus() }

    /**
     * Normalized 0..1 points; when non-empty and there is no touch rectangle, they shape the focus
     * area.
     */
    private var polygon: List<PointF> = emptyList()
    /**
     * Last touch in view pixel coordinates; drawn by dispatchDraw and preferred over the polygon
     * when focus areas are built.
     */
    private var touchRect: Rect? = null
    private var autoFocusOnTouch = true

    /**
     * The colour encodes focus state: white while focusing, then green or red for the result, then
     * alpha 0 once hidden; setting a colour also restores full alpha.
     */
    private val touchFocusPaint = Paint().apply {
        color = resources.getColor(android.R.color.white)
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.touch_focus_polygon_width)
        isAntiAlias = true
    }

    /**
     * Assigned in onCameraOpen, so setShutterSound needs the camera to have been opened first.
     */
    private lateinit var camera: Camera

    private val previewBuffer = PreviewBufferImpl()
    private val logger : Logger = LoggerProvider.getLogger()

    private lateinit var autofocusCallback: AutofocusCallback

    private lateinit var cameraOpenCallback: CameraOpenCallback

    /**
     * Pixel sizes read from dimension resources and copied unchanged into every frame given to
     * frame handlers.
     */
    val finderInnerThresholdPx: Int
    val finderOuterThresholdPx: Int

    /**
     * Both callbacks start as no-op objects, so notifying them never needs a null check.
     */
    init {
        autofocusCallback = AutofocusCallback.NULL
        cameraOpenCallback = CameraOpenCallback.NULL
        finderInnerThresholdPx = context.resources.getDimensionPixelSize(R.dimen.default_finder_inner_threshold)
        finderOuterThresholdPx = context.resources.getDimensionPixelSize(R.dimen.default_finder_outer_threshold)
    }

    /**
     * The listener is posted rather than called directly, so it runs on the UI thread after the
     * library has finished its own open handling.
     */
    override fun onCameraOpen(camera: Camera) {
        logger.logMethod()
        super.onCameraOpen(camera)
        this.camera = camera
        post {
            cameraOpenCallback.onCameraOpened()
        }
    }

    override fun autoFocus() {
        logger.logMethod()
        post {
            // A request runs only if at least 3000 ms have passed since the last successful focus
            // and no focus is running; otherwise the listener is told at once that focusing
            // finished, so callers are not left waiting.
            if (System.currentTimeMillis() - lastFocusedTime >= DELAY_REFOCUSING_NEEDED_MS && isAutoFocusAvailable()) {
                // Any earlier timeout is removed, then a 5000 ms timeout is armed that switches to
                // continuous focus if the camera never reports a result.
                autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable)
                autoFocusHandler.postDelayed(cancelAutoFocusAndStartContinuousRunnable, AUTO_FOCUS_TIMEOUT_MS.toLong())
                isAutoFocusing = true
                try {
                    val params = cameraParameters

                    // Enable auto focus.
                    Utils.enableAutoFocus(params)
                    // Focus and metering regions come from the touch rectangle, else the polygon,
                    // else the default centre square.
                    applyFocusAndMeteringArea(params)

                    cameraParameters = params
                    super.autoFocus()
                } catch (e: RuntimeException) {
                    logger.logException(e)
                }
            } else {
                autofocusCallback.onAutoFocusCompleted()
            }
        }
    }

    /**
     * Clears the running flag and the pending timeout; updateTouchRect(false) on the UI thread
     * then marks the rectangle as failed or hides it.
     */
    override fun cancelAutoFocus() {
        logger.logMethod()
        super.cancelAutoFocus()
        isAutoFocusing = false
        autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable)
        post { updateTouchRect(false) }
    }

    /**
     * Also false while a focus is running, which is how overlapping requests and touches are
     * refused.
     */
    override fun isAutoFocusAvailable(): Boolean {
        logger.logMethod()
        return super.isAutoFocusAvailable() && !isAutoFocusing
    }

    /**
     * A null argument installs the no-op callback; setCameraOpenCallback does the same.
     */
    fun setAutofocusCallback(autofocusCallback: AutofocusCallback?) {
        logger.logMethod()
        this.autofocusCallback = autofocusCallback ?: AutofocusCallback.NULL
    }

    fun setCameraOpenCallback(cameraOpenCallback: CameraOpenCallback?) {
        logger.logMethod()
        this.cameraOpenCallback = cameraOpenCallback ?: CameraOpenCallback.NULL
    }

    /**
     * If a device reports zero supported focus or metering areas, that list is left unchanged;
     * each supported list gets the same single area.
     */
    private fun applyFocusAndMeteringArea(params: Camera.Parameters) {
        if (params.maxNumFocusAreas > 0) {
            params.focusAreas = areas
        }

        if (params.maxNumMeteringAreas > 0) {
            params.meteringAreas = areas
        }
    }

    /**
     * Builds one area in the -1000..1000 space; a touch rectangle with left 425 in a 1000 px wide
     * view maps to 0.425 * 2000 - 1000 = -150.
     */
    private val areas: List<Camera.Area>
        get() {
            val rect: Rect
            val touch = touchRect
            if (touch != null) {
                val left = polygonCoordToAreaCoord(touch.left.toFloat() / width)
                val top = polygonCoordToAreaCoord(touch.top.toFloat() / height)
                val right = polygonCoordToAreaCoord(touch.right.toFloat() / width)
                val bottom = polygonCoordToAreaCoord(touch.bottom.toFloat() / height)
                rect = Rect(left, top, right, bottom)
            } else if (polygon.isNotEmpty()) {
                // Bounds start inverted, so the first point sets both min and max; points are
                // expected to lie in 0..1.
                var minX = 1.0f
                var maxX = 0.0f
                var minY = 1.0f
                var maxY = 0.0f
                for (p in polygon) {
                    minX = min(p.x, minX)
                    maxX = max(p.x, maxX)
                    minY = min(p.y, minY)
                    maxY = max(p.y, maxY)
                }
                val centerX = (maxX - minX) / 2
                // Horizontally the area is fixed at 0.075 either side of centerX in normalized
                // units, while vertically it spans the polygon's full height.
                val focusAreaHalfSize = 0.075f
                val left = polygonCoordToAreaCoord(centerX - focusAreaHalfSize)
                val top = polygonCoordToAreaCoord(minY)
                val right = polygonCoordToAreaCoord(centerX + focusAreaHalfSize)
                val bottom = polygonCoordToAreaCoord(maxY)
                rect = Rect(left, top, right, bottom)
            } else {
                // With no touch and no polygon, the area is a small square from -75 to 75 around
                // the centre of the -1000..1000 space.
                rect = Rect(-DEFAULT_FOCUS_AREA_SIZE, -DEFAULT_FOCUS_AREA_SIZE, DEFAULT_FOCUS_AREA_SIZE, DEFAULT_FOCUS_AREA_SIZE)
            }
            // AREA_WEIGHT is 1000, the largest weight the camera API accepts for an area.
            val area = Camera.Area(rect, AREA_WEIGHT)
            val areas: MutableList<Camera.Area> = ArrayList()
            areas.add(area)
            return areas
        }

    /**
     * Maps 0..1 onto -1000..1000 and clamps the result: 0 gives -1000, 0.5 gives 0, and 1.2 gives
     * 1400, which is clamped to 1000.
     */
    private fun polygonCoordToAreaCoord(coordinate: Float): Int {
        val areaCoordinate = (coordinate * (MAX_AREA_COORD - MIN_AREA_COORD) + MIN_AREA_COORD).roundToInt()
        return max(MIN_AREA_COORD, min(MAX_AREA_COORD, areaCoordinate))
    }

    /**
     * The work is posted, so the focus fields and the touch paint are only changed on the UI
     * thread.
     */
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        logger.logMethod()
        post {
            // A late result, arriving after the timeout or a cancel has cleared isAutoFocusing, is
            // not forwarded to the library, but it still updates the timestamp and notifies the
            // listener.
            if (isAutoFocusing) {
                updateTouchRect(success)
                autoFocusHandler.removeCallbacks(cancelAutoFocusAndStartContinuousRunnable)
                isAutoFocusing = false
                super@CameraView.onAutoFocus(success, camera)
            }
            // Success opens the 3000 ms window in which autoFocus skips refocusing; failure resets
            // the time to 0.
            lastFocusedTime = if (success) System.currentTimeMillis() else 0
            autofocusCallback.onAutoFocusCompleted()
        }
    }

    /**
     * If the paint is no longer white, the result was already shown, so the rectangle is hidden at
     * once; otherwise it turns green or red and is hidden 1000 ms later, unless a new touch has
     * reset it to white.
     */
    private fun updateTouchRect(success: Boolean) {
        if (touchRect != null) {
            if (touchFocusPaint.color != Color.WHITE) {
                touchFocusPaint.alpha = 0
                invalidate()
                return
            }
            touchFocusPaint.color = ContextCompat.getColor(context, if (success) android.R.color.holo_green_light else android.R.color.holo_red_light)
            invalidate()
            postDelayed({
                if (touchFocusPaint.color != Color.WHITE) {
                    touchFocusPaint.alpha = 0
                    invalidate()
                }
            }, DELAY_HIDE_TOUCH_FOCUS_MS.toLong())
        }
    }

    /**
     * Only ACTION_DOWN starts focusing; other events, and touches while focus is running or touch
     * focus is disabled, go to the library view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Handle touch events:
        if (event.action == MotionEvent.ACTION_DOWN && isAutoFocusAvailable() && this.autoFocusOnTouch) {
            autoFocusOnTouch(event)
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * The rectangle reaches 75 px to each side of the touch, so a touch at (300, 500) gives (225,
     * 425, 375, 575); it stays white until the focus result recolours it.
     */
    private fun autoFocusOnTouch(event: MotionEvent) {
        touchFocusPaint.color = resources.getColor(android.R.color.white)
        val x = event.x
        val y = event.y
        val size = DEFAULT_FOCUS_AREA_SIZE.toFloat()
        touchRect = Rect((x - size).toInt(), (y - size).toInt(), (x + size).toInt(), (y + size).toInt())
        this.invalidate()
        this.autoFocus()
    }

    /**
     * Drawing after the children keeps the touch rectangle on top of the preview.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        touchRect?.let { canvas.drawRect(it, touchFocusPaint) }
    }

    override fun onResume() {
        logger.logMethod()
        super.onResume()
        cameraAvailable = true
    }

    /**
     * Removes the delayed continuous-focus switch that enableContinuousFocusWithDelay posted on
     * the view's queue, then pauses and detaches the preview callback.
     */
    override fun onPause() {
        logger.logMethod()
        removeCallbacks(cancelAutoFocusAndStartContinuousRunnable)
        super.onPause()
        cameraAvailable = false
        previewBuffer.deleteFrame()
    }

    /**
     * Skipped while paused or while the library has no camera parameters yet.
     */
    override fun startPreview() {
        logger.logMethod()
        if (cameraAvailable && cameraParameters != null) {
            super.startPreview()
        }
    }

    /**
     * Focus state is reset first, so applyFocusAndMeteringArea below sees no touch and no polygon
     * and sets the default centre area.
     */
    override fun startPreviewSync() {
        logger.logMethod()
        if (cameraAvailable) {
            polygon = emptyList()
            touchRect = null
            isAutoFocusing = false

            val parameters = cameraParameters
            if (parameters != null) {
                applyAdvancedParameter(parameters)
                applyFocusAndMeteringArea(parameters)
                setCameraParametersSync(parameters)
                // Buffers are sized from the negotiated preview size, and the finder overlay is
                // given that same size before frames start.
                val previewSize = previewSize
                if (previewSize != null) {
                    previewBuffer.allocateFrame(previewSize.width, previewSize.height)
                    adjustFinderView(previewSize)
                }
                super.startPreviewSync()
            }
            // Continuous focus is switched on 1000 ms after preview start, whether or not
            // parameters were available.
            enableContinuousFocusWithDelay()
        }
    }

    /**
     * Posted on the view's own queue, unlike the autofocus timeout, which goes to
     * autoFocusHandler.
     */
    private fun enableContinuousFocusWithDelay() {
        postDelayed(cancelAutoFocusAndStartContinuousRunnable, DELAY_ENABLE_CONTINUOUS_FOCUS_MS.toLong())
    }

    override fun takePicture(xact: PictureTransaction) {
        logger.logMethod()
        super.takePicture(xact)
    }

    /**
     * Picture size comes from the camera host; devices the profile flags as custom ROMs keep their
     * default JPEG quality instead of 100.
     */
    private fun applyAdvancedParameter(parameters: Camera.Parameters) {
        val size = cameraHost.getPictureSize(null, parameters)
        parameters.setPictureSize(size.width, size.height)

        parameters.pictureFormat = ImageFormat.JPEG

        val host = cameraHost
        val profile = host.deviceProfile

        if (!profile.isCustomRom) {
            // set highest possible JPEG quality:
            parameters.jpegQuality = 100
        }

        // The text scene mode is set only when the device lists it.
        val modes = parameters.supportedSceneModes
        if (modes != null && modes.contains("text")) {
            parameters.sceneMode = SAMSUNG_SCENE_MODE_TEXT
        }
    }

    /**
     * Needs a view with id finder_overlay inside this view's grandparent; if any link is missing,
     * the method returns without a change.
     */
    private fun adjustFinderView(previewSize: Camera.Size) {
        val layout = this.parent ?: return

        val view = layout.parent as? ViewGroup ?: return

        val finderOverlayView = view.findViewById<View>(R.id.finder_overlay) ?: return

        val previewWidth: Int
        val previewHeight: Int

        val displayOrientation = this.displayOrientation

        // Sizes are reoriented to match the display: at 0 or 180 degrees the width is the longer
        // side, otherwise the shorter, so a 1920x1080 preview at 90 degrees becomes 1080 wide and
        // 1920 high.
        if (displayOrientation == 0 || displayOrientation == 180) {
            previewWidth = if (previewSize.width < previewSize.height) previewSize.height else previewSize.width
            previewHeight = if (previewSize.width < previewSize.height) previewSize.width else previewSize.height
        } else {
            previewWidth = if (previewSize.width > previewSize.height) previewSize.height else previewSize.width
            previewHeight = if (previewSize.width > previewSize.height) previewSize.width else previewSize.height
        }

        // Only overlays that implement IFinderView receive the size and preview mode; cameraHost
        // must be this package's CameraHost or the cast throws.
        if (finderOverlayView is IFinderView) {
            val previewMode = (cameraHost as CameraHost).previewMode
            finderOverlayView.setCameraParameters(previewWidth, previewHeight, previewMode)
        }
    }

    override fun stopPreview() {
        logger.logMethod()
        if (cameraAvailable)
            super.stopPreview()
    }

    /**
     * Shuts down the frame executor; dispatchFrame ignores frames that arrive afterwards.
     */
    override fun onDetachedFromWindow() {
        logger.logMethod()
        super.onDetachedFromWindow()
        previewBuffer.dispose()
    }

    fun setAutoFocusOnTouch(autoFocusOnTouch: Boolean) {
        this.autoFocusOnTouch = autoFocusOnTouch
    }

    /**
     * Runs from the autofocus timeout and from the delay after preview start; cancelling first
     * clears the running flag, so later touches are accepted again.
     */
    fun continuousFocus() {
        logger.logMethod()
        cancelAutoFocus()
        try {
            val params = cameraParameters
            Utils.enableContinuousFocus(params)
            cameraParameters = params
        } catch (e: RuntimeException) {
            logger.logException(e)
        }
    }

    fun getPreviewBuffer(): PreviewBuffer {
        return previewBuffer
    }

    /**
     * Both picture-callback methods require cameraHost to be this package's CameraHost and throw
     * on a null callback.
     */
    fun addPictureCallback(pictureCallback: PictureCallback?) {
        logger.logMethod()
        val cameraHost = cameraHost as CameraHost
        cameraHost.addPictureCallback(pictureCallback!!)
    }

    fun removePictureCallback(pictureCallback: PictureCallback?) {
        logger.logMethod()
        val cameraHost = cameraHost as CameraHost
        cameraHost.removePictureCallback(pictureCallback!!)
    }

    /**
     * Only camera id 0 is checked; the shutter sound changes only if that camera reports it can be
     * silenced, and camera errors are logged.
     */
    fun setShutterSound(enabled: Boolean) {
        logger.logMethod()
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(0, info)
        if (info.canDisableShutterSound) {
            try {
                camera.enableShutterSound(enabled)
            } catch (e: RuntimeException) {
                Log.e(javaClass.simpleName, "Could not work with camera?", e)
            }
        }
    }

    /**
     * Area coordinates run from -1000 to 1000, with AREA_WEIGHT doubling as that bound;
     * DEFAULT_FOCUS_AREA_SIZE is a pixel half-size for touches and an area-space half-size for the
     * default square.
     */
    companion object {
        private const val SAMSUNG_SCENE_MODE_TEXT = "text"
        /**
         * At 1, new frames are dropped once one frame's processing has raised the counter and
         * until its buffer return lowers it again.
         */
        private const val MAX_FRAMES_IN_PROCESSING = 1

        private const val DELAY_ENABLE_CONTINUOUS_FOCUS_MS = 1000 // roughly 1 sec
        private const val DELAY_REFOCUSING_NEEDED_MS = 3000 // roughly 3 secs
        private const val DELAY_HIDE_TOUCH_FOCUS_MS = 1000 // roughly 1 sec

        private const val AUTO_FOCUS_TIMEOUT_MS = 5000 // roughly 5 secs
        private const val DEFAULT_FOCUS_AREA_SIZE = 75
        private const val AREA_WEIGHT = 1000
        private const val MIN_AREA_COORD = -AREA_WEIGHT
        private const val MAX_AREA_COORD = AREA_WEIGHT
    }

    /**
     * Frames go from the camera to onPreviewFrame and on to a single-thread executor; since that
     * executor runs tasks in the order queued, a frame's counter increment, its handler calls and
     * its buffer return happen in that sequence.
     */
    inner class PreviewBufferImpl : PreviewBuffer, Camera.PreviewCallback {
        /**
         * Raw preview size from the last allocateFrame, passed to handlers as the frame
         * dimensions.
         */
        var frameHeight = 0
        var frameWidth = 0
        private val framesInProcessing: AtomicInteger = AtomicInteger(0)
        /**
         * Insertion-ordered, so handlers are offered frames in the order they were added, and a
         * handler added twice is kept once; every access holds this set's lock.
         */
        private val frameHandlers: MutableSet<FrameHandler> = LinkedHashSet()
        /**
         * One named thread does all frame work, so handlers never run at the same time as each
         * other.
         */
        private val frameDispatcher: ExecutorService = Executors.newSingleThreadExecutor(ThreadFactory { target -> Thread(target, "FRAME_DISPATCHER") })

        override fun addFrameHandler(frameHandler: FrameHandler) {
            logger.logMethod()
            synchronized(this.frameHandlers) { this.frameHandlers.add(frameHandler) }
        }

        override fun removeFrameHandler(frameHandler: FrameHandler) {
            logger.logMethod()
            synchronized(this.frameHandlers) { this.frameHandlers.remove(frameHandler) }
        }

        /**
         * Matches the exact runtime class, not subclasses, and returns the first match in
         * insertion order, or null.
         */
        override fun <T : FrameHandler?> getAttachedFrameHandler(cls: Class<T>): T? {
            logger.logMethod()
            for (fh in synchronized(frameHandlers) { frameHandlers.toList() }) {
                if (fh?.javaClass == cls) {
                    return cls.cast(fh)
                }
            }
            return null
        }

        /**
         * Any old callback is detached first; two buffers let the camera fill one while the other
         * is handled. Without buffer support no callback is set, so no frames arrive.
         */
        @Synchronized
        fun allocateFrame(width: Int, height: Int) {
            deleteFrame()
            frameWidth = width
            frameHeight = height
            if (isPreviewBufferSupported) {
                setPreviewCallback(this@PreviewBufferImpl)
                addPreviewCallbackBuffer(allocateFrameBuffer(width, height))
                addPreviewCallbackBuffer(allocateFrameBuffer(width, height))
            }
        }

        private val isPreviewBufferSupported: Boolean
            private get() {
                val host = DeviceProfile.getInstance(context)
                return !host.isCustomRom
            }

        @Synchronized
        fun deleteFrame() {
            setPreviewCallback(null)
        }

        private fun allocateFrameBuffer(width: Int, height: Int): ByteArray {
            // NV21 uses 12 bits per pixel, so a 1280x720 frame needs 1280 * 720 * 12 / 8 =
            // 1,382,400 bytes.
            return ByteArray(width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8)
        }

        /**
         * After shutdown, dispatchFrame returns early and does not queue the buffer again.
         */
        fun dispose() {
            frameDispatcher.shutdown()
        }

        @Synchronized
        override fun onPreviewFrame(data: ByteArray, camera: Camera) {
            if (isUnderBackpressure) {
                addPreviewCallbackBuffer(data)
                logger.e("Camera", "Frame rejected - too many frames in processing")
                return  // Frame dropped
            }
            synchronized(frameHandlers) { dispatchFrame(data) }
        }

        private val isUnderBackpressure: Boolean
            private get() = framesInProcessing.get() >= MAX_FRAMES_IN_PROCESSING

        /**
         * Dispatches the incoming frame to registered listeners.
         */
        private fun dispatchFrame(data: ByteArray) {
            // An executor that has been shut down rejects new tasks, so the frame is left
            // unhandled and its buffer is not returned.
            if (frameDispatcher.isShutdown) {
                // Ignore!
                return
            }

            // We have to block the news coming from the camera,
            // that's why increase frames-in-processing counter in async.
            frameDispatcher.execute {
                logger.logMethod()
                framesInProcessing.incrementAndGet()
            }

            // Frame size, orientation and camera parameters are read on the executor thread when
            // this task runs, not when the frame arrived.
            frameDispatcher.execute {
                // Shared by this frame's handler tasks: once a handler returns true, the later
                // ones return without handling.
                val handlingCancelled = AtomicBoolean(false)
                val logger = logger
                val targetWidth = frameWidth
                val targetHeight = frameHeight
                val orientation = this@CameraView.displayOrientation
                var finderRectOnFrame: Rect? = null
                // Stays as the whole frame when camera parameters are missing.
                var visibleRectOnFrame: RectF? = RectF(0f, 0f, 1f, 1f)
                var frameProcessingFailed = false

                val currentCameraParameters = this@CameraView.cameraParameters

                if (currentCameraParameters != null) {
                    val previewSize = currentCameraParameters.previewSize

                    // Finder rectangle of interest is applied only for those view where autosizing went fine
                    val previewWidth: Int
                    val previewHeight: Int

                    // Same reorientation as adjustFinderView, so the finder maps onto sizes that
                    // match what the overlay was given.
                    if (orientation == 0 || orientation == 180) {
                        previewWidth = if (previewSize.width < previewSize.height) previewSize.height else previewSize.width
                        previewHeight = if (previewSize.width < previewSize.height) previewSize.width else previewSize.height
                    } else {
                        previewWidth = if (previewSize.width > previewSize.height) previewSize.height else previewSize.width
                        previewHeight = if (previewSize.width > previewSize.height) previewSize.width else previewSize.height
                    }

                    val host = cameraHost
                    val previewMode = (host as CameraHost).previewMode

                    val finderRectRelativeToPreview = this@CameraView.calculateFinderRectF(
                            previewWidth, previewHeight, previewMode)
                    visibleRectOnFrame = this@CameraView.calculateVisibleRectF(
                            previewWidth, previewHeight, previewMode)

                    // A normalized finder of (0.1, 0.2, 0.9, 0.8) on a 1080x1920 preview becomes
                    // (108, 384, 972, 1536).
                    if (finderRectRelativeToPreview != null) {
                        // Finder overlay is enabled, so pass it also into handleFrame
                        finderRectOnFrame = Rect(
                                (finderRectRelativeToPreview.left * previewWidth).toInt(),
                                (finderRectRelativeToPreview.top * previewHeight).toInt(),
                                (finderRectRelativeToPreview.right * previewWidth).toInt(),
                                (finderRectRelativeToPreview.bottom * previewHeight).toInt())

                        /* If autosizing of the parent view fails in whatever unlucky way, and Finder overlay rectangle does not fit
                     into the Preview frame in the current implementation we consider this as an error which may indicate more
                     serious problem with the layout / app UI design in general. So we can drop such frames. This is done to avoid
                     stepping out of memory bounds of Byte array containing the current frame data */if (finderRectOnFrame.left < 0 || finderRectOnFrame.left > previewWidth
                                || finderRectOnFrame.top < 0 || finderRectOnFrame.top > previewHeight
                                || finderRectOnFrame.right < 0 || finderRectOnFrame.right > previewWidth
                                || finderRectOnFrame.bottom < 0 || finderRectOnFrame.bottom > previewHeight
                                || finderRectOnFrame.width() <= 0 || finderRectOnFrame.height() <= 0) {
                            // A rejected frame skips every handler but still reaches
                            // returnFrameToCamera below, so its buffer is reused.
                            logger.e("Camera", "Finder overlay layout does not fit to the Camera preview frame.")
                            frameProcessingFailed = true
                        }
                    }
                }

                if (!frameProcessingFailed) {
                    // Frame is not dropped, dispatch to handlers.
                    val finalFinderRectOnFrame = finderRectOnFrame
                    val finalVisibleRectOnFrame = visibleRectOnFrame
                    // Handlers are copied under the lock, so adding or removing one during
                    // dispatch only affects later frames; each handler gets its own task, queued
                    // before the buffer return.
                    for (frameHandler in synchronized(frameHandlers) { frameHandlers.toList() }) {
                        frameDispatcher.execute {
                            if (handlingCancelled.get()) {
                                return@execute
                            }
                            val handled = frameHandler.handleFrame(
                                    FrameHandler.Frame(data,
                                           targetWidth,
                                           targetHeight,
                                           orientation,
                                           finalFinderRectOnFrame,
                                           finalVisibleRectOnFrame,
                                           finderInnerThresholdPx,
                                           finderOuterThresholdPx))
                            handlingCancelled.set(handled)
                        }
                    }
                }
                // Queued after the handler tasks, so the buffer goes back to the camera only once
                // each handler for this frame has run or skipped.
                returnFrameToCamera(data)
            }
        }

        /**
         * Returns frame array back to the camera to receive a new frame.
         */
        private fun returnFrameToCamera(data: ByteArray) {
            frameDispatcher.execute {
                logger.logMethod()
                // The counter is decremented and the buffer queued again even when a handler
                // consumed the frame.
                framesInProcessing.decrementAndGet()
                addPreviewCallbackBuffer(data)
            }
        }
    }

    /**
     * Returns the overlay's content box in 0..1 coordinates of the scaled preview, or null if the
     * grandparent or overlay is missing or the overlay is not visible.
     */
    internal fun calculateFinderRectF(previewWidth: Int, previewHeight: Int, previewMode: CameraPreviewMode): RectF? {
        val layout = this.parent ?: return null
        val view = layout.parent as? ViewGroup ?: return null
        val finderOverlayView = view.findViewById<View>(R.id.finder_overlay)

        if (finderOverlayView == null || finderOverlayView.visibility != View.VISIBLE) {
            return null
        }

        val scaledPreviewWidth: Int
        val scaledPreviewHeight: Int
        val scaleFactor: Double
        val dX: Int
        val dY: Int

        val parentLayoutWidth = view.measuredWidth
        val parentLayoutHeight = view.measuredHeight

        // Get the relative position of the finder overlay in the parent layout
        val overlayViewRect = Rect()
        finderOverlayView.getDrawingRect(overlayViewRect)
        // Converts the overlay's rect into the grandparent's coordinates; the padding is then
        // taken off.
        view.offsetDescendantRectToMyCoords(finderOverlayView, overlayViewRect)

        overlayViewRect.set(overlayViewRect.left + finderOverlayView.paddingLeft,
                overlayViewRect.top + finderOverlayView.paddingTop,
                overlayViewRect.right - finderOverlayView.paddingRight,
                overlayViewRect.bottom - finderOverlayView.paddingBottom)

        // FILL_IN scales by the larger factor, so the preview covers the layout and overflows on
        // one axis; other modes scale by the smaller, so it fits inside. dX and dY are the
        // overflow per side, negative when the preview is letterboxed.
        val scaleHFactor = parentLayoutHeight.toDouble() / previewHeight.toDouble()
        val scaleWFactor = parentLayoutWidth.toDouble() / previewWidth.toDouble()

        // In a mode other than FILL_IN, a 1080x2000 layout and a 1080x1920 preview give scale 1.0,
        // dY = (1920 - 2000) / 2 = -40, and an overlay top of 40 maps to 0.
        if (if (previewMode == CameraPreviewMode.FILL_IN) scaleHFactor > scaleWFactor else !(scaleHFactor > scaleWFactor)) {
            // Scale to height
            scaleFactor = scaleHFactor
            scaledPreviewWidth = (previewWidth * scaleFactor).toInt()
            scaledPreviewHeight = parentLayoutHeight
            dX = (scaledPreviewWidth - parentLayoutWidth) / 2
            dY = (scaledPreviewHeight - parentLayoutHeight) / 2
        } else {
            // Scale to width
            scaleFactor = scaleWFactor
            scaledPreviewWidth = parentLayoutWidth
            scaledPreviewHeight = (previewHeight * scaleFactor).toInt()
            dX = (scaledPreviewWidth - parentLayoutWidth) / 2
            dY = (scaledPreviewHeight - parentLayoutHeight) / 2
        }

        // In FILL_IN, the same sizes give scaleH 1.0417, a scaled size of 1125x2000, dX 22 and dY
        // 0, so an overlay left edge of 100 maps to (100 + 22) / 1125 ≈ 0.108.
        val top = (overlayViewRect.top + dY).toFloat() / scaledPreviewHeight.toFloat()
        val left = (overlayViewRect.left + dX).toFloat() / scaledPreviewWidth.toFloat()
        val bottom = (overlayViewRect.bottom + dY).toFloat() / scaledPreviewHeight.toFloat()
        val right = (overlayViewRect.right + dX).toFloat() / scaledPreviewWidth.toFloat()

        // Edges outside the preview are clamped, so an overlay larger than the frame is cut back
        // to 0..1.
        return RectF(
                left.coerceIn(0f,1f),
                top.coerceIn(0f, 1f),
                right.coerceIn(0f, 1f),
                bottom.coerceIn(0f, 1f))
    }

    /**
     * Returns the part of the frame shown in the layout as 0..1 fractions, or null without a
     * grandparent; only FILL_IN crops, so other modes report the whole frame.
     */
    internal fun calculateVisibleRectF(previewWidth: Int, previewHeight: Int, previewMode: CameraPreviewMode): RectF? {
        // Area currently visible in the parent layout

        val layout = this.parent ?: return null

        val view = layout.parent as? ViewGroup ?: return null

        val visibleRect: RectF

        val scaledPreviewWidth: Int
        val scaledPreviewHeight: Int
        val scaleFactor: Double
        val dX: Int
        val dY: Int

        val parentLayoutWidth = view.measuredWidth
        val parentLayoutHeight = view.measuredHeight

        val scaleHFactor = parentLayoutHeight.toDouble() / previewHeight.toDouble()
        val scaleWFactor = parentLayoutWidth.toDouble() / previewWidth.toDouble()

        if (previewMode == CameraPreviewMode.FILL_IN)  {

            if (scaleHFactor > scaleWFactor) {
                // Scale to height
                scaleFactor = scaleHFactor
                scaledPreviewWidth = (previewWidth * scaleFactor).toInt()
                scaledPreviewHeight = parentLayoutHeight
                dX = (scaledPreviewWidth - parentLayoutWidth) / 2
                dY = (scaledPreviewHeight - parentLayoutHeight) / 2
            } else {
                // Scale to width
                scaleFactor = scaleWFactor
                scaledPreviewWidth = parentLayoutWidth
                scaledPreviewHeight = (previewHeight * scaleFactor).toInt()
                dX = (scaledPreviewWidth - parentLayoutWidth) / 2
                dY = (scaledPreviewHeight - parentLayoutHeight) / 2
            }
            // With the 1080x2000 layout example, dX 22 of 1125 gives left ≈ 0.0196 and right 1103
            // / 1125 ≈ 0.980, with the full height visible.
            val top = (dY).toFloat() / scaledPreviewHeight.toFloat()
            val left = (dX).toFloat() / scaledPreviewWidth.toFloat()
            val bottom = (scaledPreviewHeight - dY).toFloat() / scaledPreviewHeight.toFloat()
            val right = (scaledPreviewWidth - dX).toFloat() / scaledPreviewWidth.toFloat()

            visibleRect = RectF(
                    left.coerceIn(0f,1f),
                    top.coerceIn(0f, 1f),
                    right.coerceIn(0f, 1f),
                    bottom.coerceIn(0f, 1f))

        } else {
            visibleRect = RectF(0f,0f,1f,1f)
        }
        return visibleRect
    }

    /**
     * Notified on the UI thread when a focus result arrives and when a request is skipped; the
     * timeout path does not call it.
     */
    interface AutofocusCallback {
        fun onAutoFocusCompleted()

        companion object {
            val NULL = object : AutofocusCallback {
                override fun onAutoFocusCompleted() {}
            }
        }
    }

}
