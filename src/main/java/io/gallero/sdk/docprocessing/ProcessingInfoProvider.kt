/*
 * Lists document drafts split into those not yet processed and those already processed.
 */
package io.gallero.sdk.docprocessing

import io.gallero.sdk.entity.DocumentDraft

interface ProcessingInfoProvider {
    fun getNotProcessedDocuments(): Collection<DocumentDraft>
    fun getProcessedDocuments(): Collection<DocumentDraft>
}
