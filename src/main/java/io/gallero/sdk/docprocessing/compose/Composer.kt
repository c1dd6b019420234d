/*
 * Contract for writing a document's file from its pages; callers may leave out the config and get
 * the default.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.entity.Document
import io.gallero.sdk.persistence.Page

import java.io.IOException

interface Composer {

    @Throws(IOException::class)
    fun composeDocument(document: Document, pages: List<Page>, composerConfig: ComposerConfig = DummyConfig())
}
