/*
 * Splits a snapping draft into one single-page document draft per page. Each name is made unique
 * against stored documents through DocumentStoreStrategy, and against names already given out in
 * the same call, which are tracked in a local set. createDocument wraps each name in a new
 * Document with a random id. The extension is read from preferences only once, when the public
 * constructor runs.
 */
package io.gallero.sdk.docprocessing.draft

import android.content.SharedPreferences

import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.entity.SnappingDraft
import io.gallero.sdk.persistence.DocumentStoreStrategy

import java.util.UUID

internal class MultipleDocumentsDraftExtractor private constructor(private val documentStoreStrategy: DocumentStoreStrategy,
                                                                    private val extension: String) : DocumentDraftExtractor {

    constructor(documentStoreStrategy: DocumentStoreStrategy, sharedPreferences: SharedPreferences) :
            this(documentStoreStrategy, fromSharedPreferences(sharedPreferences))

    override fun extract(draft: SnappingDraft): Array<DocumentDraft> {
        val drafts = ArrayList<DocumentDraft>()
        val names = HashSet<String>()
        // The counter is shared across pages and never reset, so suffix numbers keep rising
        // through the draft. For example, if getUniqueName returned its argument unchanged, a
        // three-page draft named "Scan" would get Scan.pdf, Scan (1).pdf and Scan (2).pdf.
        var index = 0
        for (i in 0 until draft.size()) {
            // As in the combined path, the store strategy keeps the name apart from stored
            // documents; a name an earlier page of this draft has taken moves on to the next " (n)".
            var name = documentStoreStrategy.getUniqueName(draft.documentName + extension)
            while (!names.add(name)) name = documentStoreStrategy.getUniqueName("${draft.documentName} (${++index})$extension")
            val document = createDocument(name)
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
            // Unlike the combined extractor, this choice ignores the page count, because every
            // document built here has exactly one page.
            return if (sharedPreferences.getBoolean("SAVE_SINGLE_AS_JPEG", false)) ".jpg" else ".pdf"
        }
    }
}
