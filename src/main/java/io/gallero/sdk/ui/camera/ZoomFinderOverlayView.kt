/*
 * Shows a finder overlay that scales itself evenly to show zoom. The zoom is clamped between 1 and
 * a maximum worked out from the finder's base size against the preview area, and each applied
 * level is sent to the registered UiZoomDelegate instances. On attach, the view registers every
 * child of its parent that implements UiZoomDelegate, and on detach it drops all of them.
 * setInitialFinderViewSize finds the camera area, the base finder size and the maximum zoom, then
 * applies the last requested zoom again and pads the view to center the finder.
 */
package io.gallero.sdk.ui.camera

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import io.gallero.sdk.camera.CameraPreviewMode

/**
 * View with scaling/zooming feature enabled.
 */
class ZoomFinderOverlayView(context: Context, attr: AttributeSet?): FinderOverlayView(context, attr) {

    /**
     * set zoom level during the use of this module such as zooming in preview.
     */
    var zoomLevel: Float = 1.0f
        set(value) {
            // The unclamped request is kept, so a later rise in the maximum can honor it. For
            // example, a request of 4 with a maximum of 2 scales to 2, and once the maximum
            // becomes 5 the re-set scales to 4.
            requiredZoomLevel = value
            val actualValue = value.coerceIn(1f, maxZoomLevel)
            scaleX = actualValue
            scaleY = actualValue
            // Delegates receive the clamped value, not the requested one.
            zoomDelegates.forEach { it.setUiZoomLevel(actualValue) }
            field = actualValue
        }

    /**
     * A set, so a delegate added twice is notified only once.
     */
    private val zoomDelegates = mutableSetOf<UiZoomDelegate>()
    /**
     * Stays 1 until setInitialFinderViewSize runs, which pins the zoom at 1 before that.
     */
    private var maxZoomLevel = 1.0f
    private var requiredZoomLevel = 1.0f

    companion object {
        private const val MAX_ZOOM = 10.0f
        private const val DEFAULT_ASPECT_RATIO = 6.0
        private const val DEFAULT_HEIGHT = 100
    }

    /**
     * Adds a camera delegate for updating zooms.
     */
    fun addCameraZoomDelegate(delegate: UiZoomDelegate) {
        zoomDelegates.add(delegate)
        // A newly added delegate is synced at once to the current clamped level.
        delegate.setUiZoomLevel(this.zoomLevel)
    }

    /**
     * Removes the camera delegate responsible for updating zooms.
     */
    fun removeCameraZoomDelegate(delegate: UiZoomDelegate) {
        zoomDelegates.remove(delegate)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as ViewGroup).run {
            for (index in 0 until childCount) {
                // Every child of the parent is checked, so only siblings and this view itself can
                // be registered.
                getChildAt(index).takeIf { it is UiZoomDelegate }
                        ?.let { it as UiZoomDelegate }
                        ?.let { addCameraZoomDelegate(it) }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        zoomDelegates.clear()
    }


    override fun setInitialFinderViewSize() {
        val finderInsideCamera: Int
        val cameraInsideContainer: Int

        // In FIT_IN the camera area is fitted inside the view by aspect ratio. For a 1080 by 1920
        // view (ratio 0.5625) and a 0.75 camera ratio, the container ratio is smaller, so the area
        // is 1080 wide and 1440 tall. An unknown preview size uses the view's own ratio, which
        // fills the whole view.
        if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
            val cameraRatio =
                if (initialPreviewWidth != 0 && initialPreviewHeight != 0)
                    initialPreviewWidth / initialPreviewHeight.toDouble()
                else
                    measuredWidth / measuredHeight.toDouble()

            val containerRatio = measuredWidth / measuredHeight.toDouble()

            if (containerRatio < cameraRatio) {
                finderInsideCamera = measuredWidth
                cameraInsideContainer = (measuredWidth / cameraRatio).toInt()
            } else {
                cameraInsideContainer = measuredHeight
                finderInsideCamera = (measuredHeight * cameraRatio).toInt()
            }
        } else {
            finderInsideCamera = measuredWidth
            cameraInsideContainer = measuredHeight
        }

        // minFinderPadding is reserved on each side of the camera area.
        val preferredWidth = finderInsideCamera - (minFinderPadding * 2)
        val preferredHeight = cameraInsideContainer - (minFinderPadding * 2)

        val viewportRatios = requiredAspectRatiosInternal  // aspect ratios' list.
                ?.firstOrNull()?.let { it.width / it.height } // retrieve first one.

        val aspectRatio = viewportRatios ?: DEFAULT_ASPECT_RATIO
        // A negative fixed height selects the default of 100 px.
        val viewHeight = if(fixedFinderHeightInPx < 0) DEFAULT_HEIGHT else fixedFinderHeightInPx
        val viewWidth = viewHeight * aspectRatio

        // Each maximum is the number of times the base finder fits in the padded camera area. With
        // a preferred width of 1000 and a finder width of 600, the width limit is about 1.67, so a
        // height limit of 14 is clamped down to 1.67. The result is the smaller of the two limits,
        // capped at MAX_ZOOM.
        val maxWidthZoomLevel = (preferredWidth / viewWidth).toFloat().coerceIn(1f, MAX_ZOOM)
        val maxHeightZoomLevel = (preferredHeight / viewHeight).toFloat().coerceIn(1f, maxWidthZoomLevel)

        // consider the zoom level is restricted by the smaller of the width or height!
        maxZoomLevel = maxHeightZoomLevel

        // Re-set the zoom to set the scale x and y to the view with restriction of [1, max_zoom].
        this.zoomLevel = requiredZoomLevel.coerceIn(1f, maxZoomLevel)

        // The padding centers the base-size finder in the measured view. For a width of 1080 and a
        // finder width of 600, that gives 240 on each side.
        val horizontalPadding = ((measuredWidth - viewWidth.toInt()) / 2)
        val verticalPadding = (measuredHeight - viewHeight) / 2

        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        adjustDescriptionPosition(verticalPadding)
        invalidate()
    }

}
