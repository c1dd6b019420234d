/*
 * Picks a composer for a document: names ending in ".jpg" go to the JPEG composer and others to
 * the simple PDF composer, but a document whose size is above zero gets a DummyComposer instead.
 */
package io.gallero.sdk.docprocessing.compose

import io.gallero.sdk.entity.Document

internal class BaseComposerFactory(private val simpleComposer: SimpleComposer,
                                   private val jpegComposer: JpegComposer) : ComposerFactory {

    public override fun composerForDocument(document: Document): Composer {
        // The suffix check is case-sensitive, so "photo.JPG" takes the simple path.
        return if (document.name.endsWith(".jpg")) buildJpegOrDummyComposer(document) else buildSimpleOrDummyComposer(document)
    }

    private fun buildSimpleOrDummyComposer(document: Document): Composer {
        return if (document.size > 0) {
            ComposerFactory.DummyComposer()
        } else {
            simpleComposer
        }
    }

    private fun buildJpegOrDummyComposer(document: Document): Composer {
        return if (document.size > 0) {
            ComposerFactory.DummyComposer()
        } else {
            jpegComposer
        }
    }

}
