package io.gallero.sdk.docprocessing.draft

import android.content.SharedPreferences

import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.entity.SnappingDraft

import java.util.UUID

/**
 * The extension is read once at construction, so later preference changes need a new instance.
 */
internal class MultipleDocumentsDraftExtractor private constructor(private val extension: String) : DocumentDraftExtractor {

    constructor(sharedPreferences: SharedPreferences) : this(fromSharedPreferences(sharedPreferences))

    override fun extract(draft: SnappingDraft): Array<DocumentDraft> {
        val drafts = ArrayList<DocumentDraft>()
        // One document per page, each with a fresh UUID; an empty draft yields an empty array.
        for (i in 0 until draft.size()) {
            // Every document gets the draft name plus extension; the name is not passed through
            // getUniqueName here.
            val document = createDocument(draft.documentName + extension)
            drafts.add(DocumentDraft(document, listOf(draft.getPage(i))))
        }
        return drafts.toTypedArray()
    }

    private fun createDocument(name: String): Document {
        val document = Document()
        document.id = UUID.randomUUID().toString()
        document.name = name
        document.pagesCount = 1
        document.ocrStatus = OcrStatus.NOT_SCHEDULED
        return document
    }

    companion object {

        private fun fromSharedPreferences(sharedPreferences: SharedPreferences): String {
            // With the preference on, every page becomes a JPEG regardless of draft size, fitting
            // JpegComposer's one-page rule.
            return if (sharedPreferences.getBoolean("SAVE_SINGLE_AS_JPEG", false)) ".jpg" else ".pdf"
        }
    }
}
