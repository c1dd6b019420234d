/*
 * Distinguishes two document kinds, Bitmap and PDF.
 */
package com.brivolio.brivolio.features.expressCheckout

enum class DocType {
    Bitmap,
    PDF
}
