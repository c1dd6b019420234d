/*
 * Lists the image filters, each with an integer code and a lowercase name, and turns a code back
 * into its constant through a sparse array filled once at class initialisation. The codes are not
 * contiguous: 5 to 10 and 12 have no filter.
 */
package io.gallero.sdk.process

import android.util.SparseArray
import kotlin.jvm.JvmStatic

enum class ImageFilterType(val code : Int, val filterName : String) {
    NONE(0, "none"),
    COLOR_ENHANCED(1, "color_enhanced"),
    GRAYSCALE(2, "grayscale"),
    BINARIZED(3, "binarized"),
    COLOR_DOCUMENT(4, "color_document"),
    PURE_BINARIZED(11, "pure_binarized"),
    BACKGROUND_CLEAN(13, "background_clean"),
    BLACK_AND_WHITE(14, "black_and_white"),
    OTSU_BINARIZATION(15, "otsu_binarization"),
    DEEP_BINARIZATION(16, "deep_binarization"),
    EDGE_HIGHLIGHT(17, "edge_highlight"),
    LOW_LIGHT_BINARIZATION(18, "low_light_binarization"),
    LOW_LIGHT_BINARIZATION_2(19, "low_light_binarization_2");

    companion object {
        private val code2Type = SparseArray<ImageFilterType>()

        init {
            for (type in values()) {
                code2Type.put(type.code, type)
            }
        }

        @JvmStatic
        fun getByCode(`code`: Int): ImageFilterType {
            return code2Type[`code`]
                ?: throw IllegalStateException("No Optimization type for code: " + `code`)
        }
    }
}
