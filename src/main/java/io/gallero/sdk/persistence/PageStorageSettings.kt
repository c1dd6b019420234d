/*
 * Holds the image quality, format, file-extension flag and preview size used when saving pages;
 * instances come only from Builder, whose defaults apply to any setter not called, and build
 * copies the builder's values at that moment.
 */
package io.gallero.sdk.persistence

/**
 * Settings for PageStorage {@link io.gallero.sdk.persistence.PageStorage}
 */
class PageStorageSettings private constructor(
    var imageQuality: Int,
    var imageFormat: CameraImageFormat,
    var addImageFileFormatExtension: Boolean,
    val previewTargetMax: Int
) {

    private constructor(builder: Builder) : this(
        builder.imageQuality,
        builder.imageFormat,
        builder.addImageFileFormatExtension,
        builder.previewTargetMax
    )

    class Builder {

        internal var imageQuality = 80
        internal var imageFormat: CameraImageFormat = CameraImageFormat.JPG
        internal var addImageFileFormatExtension = true
        internal var previewTargetMax = 1000

        fun imageQuality(imageQuality: Int): Builder {
            // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
            this.imageQuality = Math.min(Math.max(0, imageQuality), 100)
            return this
        }

        fun imageFormat(imageFormat: CameraImageFormat): Builder {
            this.imageFormat = imageFormat
            return this
        }

        fun addImageFileFormatExtension(addImageFileFormatExtension: Boolean): Builder {
            this.addImageFileFormatExtension = addImageFileFormatExtension
            return this
        }

        // Not range-checked; preview images are scaled so their longer side equals this value,
        // e.g. 1000 turns 4000x3000 into 1000x750.
        fun previewTargetMax(previewTargetMax: Int): Builder {
            this.previewTargetMax = previewTargetMax
            return this
        }

        fun build(): PageStorageSettings {
            return PageStorageSettings(this)
        }
    }
}
