// Stand-in for the scanning SDK's barcode formats (outside code that can't be had).
package io.gallero.sdk.barcode.entity

enum class BarcodeFormat {
    UNKNOWN,
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    MSI_PLESSEY;

    companion object {
        /** What a detector looks for until a filter is set: every known format. */
        @JvmField
        val COMMON_CODES: List<BarcodeFormat> = values().filter { it != UNKNOWN }
    }
}
