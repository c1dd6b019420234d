// Stand-in for the scanning SDK's draft extractor interface (outside code that can't be had): turns
// a snapping draft into the drafts of the documents to write.
package io.gallero.sdk.docprocessing.draft

import io.gallero.sdk.entity.DocumentDraft
import io.gallero.sdk.entity.SnappingDraft

interface DocumentDraftExtractor {
    fun extract(draft: SnappingDraft): Array<DocumentDraft>
}
