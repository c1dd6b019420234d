// Stand-in for the scanning SDK's PDF page sizes (outside code that can't be had).
package io.gallero.sdk.process

enum class PDFPageSize {
    FROM_IMAGE,
    A4,
    FIXED_A4,
    US_LETTER,
    FIXED_US_LETTER,
    AUTO_LOCALE,
    AUTO
}
