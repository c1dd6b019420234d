package io.gallero.sdk.camera

/**
 * Picture callback interface implemented to be notified as soon as a camera picture has been taken.
 */
interface PictureCallback {
    /**
     * Method of the callback interface, invoked after a camera picture has been taken.
     *
     * @param image the image as byte array
     * @param imageOrientation The orientation of the image.
     * It can be used in order to rotate the preview image to the correct position.
     */
    fun onPictureTaken(image : ByteArray, imageOrientation: Int)

    companion object {

        // No-op instance for places that need a callback but should ignore pictures. @JvmField
        // exposes it to Java as a static field.
        @JvmField
        val NULL = object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
                // do nothing
            }
        }
    }
}
