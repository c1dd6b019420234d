/*
 * Routes a draft by its isCombined flag. Combined drafts go to the extractor that makes one
 * document with every page, and all other drafts go to the one that makes a document per page.
 */
package io.gallero.sdk.docprocessing.draft

import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.SnappingDraft

internal class CompositeDraftExtractor(private val combinedDocumentDraftExtractor: CombinedDocumentDraftExtractor,
                                       private val multipleDocumentsDraftExtractor: MultipleDocumentsDraftExtractor) : DocumentDraftExtractor {

    override fun extract(draft: SnappingDraft): Array<DocumentDraft> {
        return if (draft.isCombined) combinedDocumentDraftExtractor.extract(draft)
        else multipleDocumentsDraftExtractor.extract(draft)
    }
}
