/*
 * Camera image formats, each with its file extension including the leading dot.
 */
package io.gallero.sdk.persistence

enum class CameraImageFormat(val formatExtension: String) {
    JPG(".jpg"),
    PNG(".png");
}
