/*
 * Updates a Document in place after processing. Its size becomes the length of its document file,
 * and its thumbnailUri becomes the path of its thumbnail file; the store strategy resolves both
 * files.
 */
package io.gallero.sdk.docprocessing

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.DocumentStoreStrategy
import java.io.File

public class DocumentProcessorMonitor(private val documentStoreStrategy: DocumentStoreStrategy) : ProcessorMonitor<Document> {

    override fun onProcessed(objectToProcess: Document) {
        val documentFile: File = documentStoreStrategy.getDocumentFile(objectToProcess.id, objectToProcess.name)
        val thumbnail: File = documentStoreStrategy.getThumbnailFile(objectToProcess.id)
        // File.length gives 0 for a missing file, and the thumbnail path is stored whether or not
        // that file exists.
        objectToProcess.size = documentFile.length()
        objectToProcess.thumbnailUri = thumbnail.path
    }

}
