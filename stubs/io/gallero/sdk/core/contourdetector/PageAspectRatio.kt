// Stand-in for the scanning SDK's page aspect ratio (outside code that can't be had): a required
// page shape, width to height, e.g. 21.0 to 29.7 for A4.
package io.gallero.sdk.core.contourdetector

data class PageAspectRatio(val width: Double, val height: Double)
