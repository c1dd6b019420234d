// Stand-in for the scanning SDK's OCR interface (outside code that can't be had).
package io.gallero.sdk.ocr

import android.net.Uri
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize
import java.io.File

interface OpticalCharacterRecognizer {
    fun recognizeTextFromUris(imageFileUris: List<Uri>, languages: Set<Language>): OcrResult

    fun recognizeTextFromPages(pages: List<Page>, recognitionLanguages: Set<Language>): OcrResult

    fun recognizeTextWithPdfFromUris(imageFileUris: List<Uri>, pageSize: PDFPageSize, languages: Set<Language>): OcrResult

    fun recognizeTextWithPdfFromPages(pages: List<Page>, pageSize: PDFPageSize, languages: Set<Language>): OcrResult

    fun getLanguageDataPath(): File

    fun getInstalledLanguages(): Set<Language>
}
