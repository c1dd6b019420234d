// Stand-in for the scanning SDK's business card result (outside code that can't be had): a page and
// its text, when OCR ran.
package io.gallero.sdk.businesscard

import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.persistence.Page

class BusinessCardProcessingResult(val page: Page, val ocrResult: OcrResult?)
