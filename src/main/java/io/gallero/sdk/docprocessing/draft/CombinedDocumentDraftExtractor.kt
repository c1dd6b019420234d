/*
 * Turns a snapping draft into a single document draft that holds all of its pages. extract picks
 * the extension, then asks DocumentStoreStrategy for a unique name built from the draft's name.
 * createDocument fills a new Document with a random UUID, that name, the page count and OCR marked
 * as not scheduled.
 */
package io.gallero.sdk.docprocessing.draft

import android.content.SharedPreferences

import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.entity.SnappingDraft
import io.gallero.sdk.persistence.DocumentStoreStrategy

import java.util.UUID

internal class CombinedDocumentDraftExtractor(private val documentStoreStrategy: DocumentStoreStrategy,
                                              private val sharedPreferences: SharedPreferences) : DocumentDraftExtractor {

    override fun extract(draft: SnappingDraft): Array<DocumentDraft> {
        // The preference is read on every call. JPEG is chosen only when the preference is on and
        // the draft has exactly one page, which matches JpegComposer accepting only one page; a
        // three-page draft always gets ".pdf".
        val extension: String = if (sharedPreferences.getBoolean("SAVE_SINGLE_AS_JPEG", false) && draft.size() == 1)
            ".jpg" else ".pdf"
        val documentName: String = documentStoreStrategy.getUniqueName(draft.documentName + extension)
        val document = createDocument(documentName, draft.size())
        return arrayOf(DocumentDraft(document, draft.pages))
    }

    private fun createDocument(documentName: String, pagesCount: Int): Document {
        val document = Document()
        document.id = UUID.randomUUID().toString()
        document.name = documentName
        document.pagesCount = pagesCount
        document.ocrStatus = OcrStatus.NOT_SCHEDULED
        return document
    }
}
