/*
 * Turns a BarcodeItem into display data; the interface extends Serializable so that
 * implementations can be passed wherever a Serializable is required.
 */
package io.gallero.sdk.barcode.entity

import java.io.Serializable

interface FormattedBarcodeDataMapper : Serializable {

    fun decodeFormattedData(barcodeItem: BarcodeItem): BarcodeFormattedData

    companion object {
        val DEFAULT: DefaultFormattedBarcodeDataMapper = DefaultFormattedBarcodeDataMapper()

        /**
         * Default [FormattedBarcodeDataMapper] implementation
         */
        class DefaultFormattedBarcodeDataMapper : FormattedBarcodeDataMapper {
            // Uses the format constant's name as the title and the decoded text as the subtitle.
            override fun decodeFormattedData(barcodeItem: BarcodeItem): BarcodeFormattedData =
                BarcodeFormattedData(barcodeItem.barcodeFormat.name, barcodeItem.text)
        }
    }
}
