/*
 * Immutable OCR options created through the nested Builder; binarizeImage defaults to true and
 * tells the renderer whether to binarize pages before recognition.
 */
package io.gallero.sdk.ocr.intelligence

class OcrSettings private constructor(builder: Builder) {

    val binarizeImage: Boolean

    init {
        binarizeImage = builder.binarizeImage
    }

    class Builder {
        var binarizeImage: Boolean = true
            private set

        var useRotationFromPage: Boolean = true
            private set


        fun binarizeImage(binarizeImage: Boolean): Builder {
            this.binarizeImage = binarizeImage
            return this
        }

        fun build(): OcrSettings {
            return OcrSettings(this)
        }


    }
}
