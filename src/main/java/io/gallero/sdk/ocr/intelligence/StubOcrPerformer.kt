package io.gallero.sdk.ocr.intelligence

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.entity.Document
import io.gallero.sdk.ocr.process.OcrPerformer
import io.gallero.sdk.ocr.process.OcrResult
import java.io.IOException

/**
 * Stub performer that only checks the OCR license, if a [SapManager] is given,
 * and returns an empty result.
 */
class StubOcrPerformer(private val sapManager: SapManager? = null) : OcrPerformer {

    @Throws(IOException::class)
    override fun recognize(): OcrResult {
        // The license result is ignored, and with no SapManager no check is made at all.
        sapManager?.checkLicenseStatus(SdkFeature.OCR)
        // Unlike the unlicensed path of SimpleOcrPerformer, the document is never null here.
        return OcrResult(Document(), null, ArrayList())
    }
}
