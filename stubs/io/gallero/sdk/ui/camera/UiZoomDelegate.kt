// Stand-in for the scanning SDK's zoom delegate (outside code that can't be had): a view that
// follows the zoom level of a zooming finder.
package io.gallero.sdk.ui.camera

interface UiZoomDelegate {
    fun setUiZoomLevel(zoomLevel: Float)
}
