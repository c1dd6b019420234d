/*
 * Pairs the decoded barcodes with the success flag that the recognize calls return.
 */
package io.gallero.barcodescanner.model

data class BarCodeScannerResult(val detectedBarCodes: List<BarCodeItem>, val success: Boolean)
