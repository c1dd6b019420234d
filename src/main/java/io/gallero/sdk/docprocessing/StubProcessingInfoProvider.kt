/*
 * Implements ProcessingInfoProvider with no data: both methods return a new empty ArrayList on
 * every call.
 */
package io.gallero.sdk.docprocessing

import io.gallero.sdk.entity.DocumentDraft

class StubProcessingInfoProvider : ProcessingInfoProvider {
    override fun getNotProcessedDocuments(): Collection<DocumentDraft> {
        return arrayListOf()
    }

    override fun getProcessedDocuments(): Collection<DocumentDraft> {
        return arrayListOf()
    }
}
