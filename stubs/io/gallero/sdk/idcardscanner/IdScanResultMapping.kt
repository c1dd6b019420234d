// Stand-in for the scanning SDK's mapping of the native ID card result to its public one (outside
// code that can't be had): the same status, document type, fields and image, matched by name.
@file:JvmName("IdScanResultMapping")

package io.gallero.sdk.idcardscanner

import io.gallero.idcardscanner.IdScanResult as NativeIdScanResult

internal fun mapIdCardScannerResultJniToSdk(result: NativeIdScanResult): IdScanResult = IdScanResult(
    IdScanResult.RecognitionStatus.valueOf(result.status.name),
    IdScanResult.DocumentType.valueOf(result.documentType.name),
    result.fields.map {
        IdScanResult.Field(IdScanResult.Field.Type.valueOf(it.type.name), it.visualSource, it.text, it.textConfidence)
    },
    result.croppedImage
)
