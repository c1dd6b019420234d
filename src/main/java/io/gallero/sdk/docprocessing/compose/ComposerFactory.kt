/*
 * Declares how a composer is chosen for a document, and provides a fallback composer that never
 * writes anything.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.Page

import java.io.IOException

interface ComposerFactory {

    fun composerForDocument(document: Document): Composer

    class DummyComposer : Composer {

        @Throws(IOException::class)
        override fun composeDocument(document: Document, pages: List<Page>, config: ComposerConfig) {
            // Always fails, so the caller gets an IOException instead of a document file.
            throw IOException("Dummy composer")
        }
    }

}
