// Stand-in for the scanning SDK's document processor interface (outside code that can't be had);
// without a licence the SDK's processor gives no result.
package io.gallero.sdk.docprocessing

import io.gallero.sdk.entity.DocumentDraft

interface DocumentProcessor {
    fun processDocument(documentDraft: DocumentDraft): DocumentProcessingResult?
}
