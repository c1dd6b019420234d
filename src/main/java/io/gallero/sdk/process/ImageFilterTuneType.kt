/*
 * Lists the image tune adjustments, each with an integer code, a name and an allowed value range,
 * and maps a code back to its constant. Most ranges are -1 to 1. The four ZERO_BASED entries use 0
 * to 1. The codes 0 to 17 match the FilterTuneType constants in ImageProcessor one to one.
 */
package io.gallero.sdk.process

import android.util.SparseArray

enum class ImageFilterTuneType(val code : Int, val filterName : String, val minValue : Float, val maxValue : Float) {
    BRIGHTNESS(0, "BRIGHTNESS", -1f, 1f),
    CONTRAST(1, "CONTRAST", -1f, 1f),
    SATURATION_LOWER_BALANCE(2, "SATURATION_LOWER_BALANCE", -1f, 1f),
    SATURATION_UPPER_BALANCE(3, "SATURATION_UPPER_BALANCE", -1f, 1f),
    VIBRANCE(4, "VIBRANCE", -1f, 1f),
    BLACK_POINT(5, "BLACK_POINT", -1f, 1f),
    WHITE_POINT(6, "WHITE_POINT", -1f, 1f),
    SATURATION(7, "SATURATION", -1f, 1f),
    TINT(8, "TINT", -1f, 1f),
    TEMPERATURE(9, "TEMPERATURE", -1f, 1f),
    SHADOW(10, "SHADOW", -1f, 1f),
    HIGHLIGHTS(11, "HIGHLIGHTS", -1f, 1f),
    SPECIAL_CONTRAST(12, "SPECIAL_CONTRAST", -1f, 1f),
    WHITE_POINT_ZERO_BASED(13, "WHITE_POINT_ZERO_BASED", 0f, 1f),
    BLACK_POINT_ZERO_BASED(14, "BLACK_POINT_ZERO_BASED", 0f, 1f),
    CONTRAST_ZERO_BASED(15, "CONTRAST_ZERO_BASED", 0f, 1f),
    COMBINED_WHITE_BLACK_POINT(16, "COMBINED_WHITE_BLACK_POINT", -1f, 1f),
    COMBINED_SATURATION_ZERO_BASED(17, "COMBINED_SATURATION_ZERO_BASED", 0f, 1f);

    companion object {
        /**
         * Filled once when the companion object is initialised, keyed by code. The codes are
         * unique, so no entry overwrites another.
         */
        private val code2Type = SparseArray<ImageFilterTuneType>()

        init {
            for (type in values()) {
                code2Type.put(type.code, type)
            }
        }

        /**
         * An unknown code, such as 18, finds nothing in the sparse array and throws
         * IllegalStateException instead of returning null.
         */
        fun getByCode(`code`: Int): ImageFilterTuneType {
            return code2Type[`code`]
                ?: throw IllegalStateException("No Optimization type for code: " + `code`)
        }
    }
}
