/*
 * Runs text recognition over image URIs or stored pages, with or without PDF output, after
 * checking that every requested language has installed OCR data. URI inputs are decoded to
 * bitmaps, added to pageFileStorage, and wrapped as Page objects by their new ids. Page inputs go
 * straight to textRecognition. The PDF variants also pass a newly built pending Document.
 */
package io.gallero.sdk.ocr

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

import io.gallero.sdk.blob.BlobManager
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.ocr.process.TextRecognition
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.PDFPageSize
import io.gallero.sdk.util.FileChooserUtils

import java.io.File
import java.util.UUID

class GalleroOpticalCharacterRecognizer(
    private val context: Context,
    private val textRecognition: TextRecognition,
    private val blobManager: BlobManager,
    private val pageFileStorage: PageFileStorage
) : OpticalCharacterRecognizer {

    override fun recognizeTextFromUris(imageFileUris: List<Uri>, languages: Set<Language>): OcrResult {
        // Runs before any decoding so a missing language throws before any bitmap is stored.
        checkMissingLangs(languages)
        return imageFileUris.map {
            // The URI is resolved to a file path and decoded, so every URI in the list adds a new
            // page to storage.
            val bitmap = BitmapFactory.decodeFile(FileChooserUtils.getPath(context, it))
            val pageId = pageFileStorage.add(bitmap)
            return@map Page(pageId)
        }.let {
            textRecognition.withoutPDF(it, languages).recognize()
        }
    }

    override fun recognizeTextFromPages(pages: List<Page>, languages: Set<Language>): OcrResult {
        checkMissingLangs(languages)
        return textRecognition.withoutPDF(pages, languages).recognize()
    }

    override fun recognizeTextWithPdfFromUris(imageFileUris: List<Uri>, pageSize: PDFPageSize, languages: Set<Language>): OcrResult {
        checkMissingLangs(languages)
        return imageFileUris.map {
            val bitmap = BitmapFactory.decodeFile(FileChooserUtils.getPath(context, it))
            val pageId = pageFileStorage.add(bitmap)
            return@map Page(pageId)
        }.let {
            // pendingDocument is a getter, so each call gets its own Document with a fresh random
            // id.
            textRecognition.withPDF(pendingDocument, it, languages).recognize()
        }
    }

    override fun recognizeTextWithPdfFromPages(pages: List<Page>, pageSize: PDFPageSize, languages: Set<Language>): OcrResult {
        checkMissingLangs(languages)
        return textRecognition.withPDF(pendingDocument, pages, languages).recognize()
    }

    override fun getLanguageDataPath(): File {
        return blobManager.ocrBlobsDirectory
    }

    override fun getInstalledLanguages(): Set<Language> {
        return blobManager.allLanguagesWithAvailableOcrBlobs
    }

    /**
     * Rebuilt on every read: the id is a random UUID, the name is that id followed by ".pdf", and
     * the OCR status starts as PENDING.
     */
    private val pendingDocument: Document
        get() {
            val document = Document()
            document.id = UUID.randomUUID().toString()
            document.name = document.id + ".pdf"
            document.ocrStatus = OcrStatus.PENDING
            return document
        }

    private fun checkMissingLangs(languages: Set<Language>) {
        // Set difference: requesting {A, B} with only {A} installed leaves {B}, so the exception
        // names B.
        val missingLanguages = languages.minus(getInstalledLanguages())
        if (missingLanguages.isNotEmpty()) {
            throw LanguageNotFoundException("$missingLanguages Provided set of languages was not presented on device")
        }
    }
}
