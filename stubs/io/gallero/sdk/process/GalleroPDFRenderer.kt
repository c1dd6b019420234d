// Stand-in for the scanning SDK's PDF renderer (outside code that can't be had): built with the
// collaborators the SDK's module gives it; no caller here renders through it.
package io.gallero.sdk.process

import android.content.Context
import io.gallero.sap.SapManager
import io.gallero.sdk.docprocessing.DocumentProcessor
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.cleanup.Cleaner

class GalleroPDFRenderer(
    context: Context,
    documentDraftExtractor: DocumentDraftExtractor,
    documentProcessor: DocumentProcessor,
    pageFileStorage: PageFileStorage,
    cleaner: Cleaner,
    sapManager: SapManager
) : PDFRenderer
