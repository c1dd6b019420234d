/*
 * Runs Tesseract OCR over a document's page images and writes a searchable PDF, one page per call.
 * startRender builds an iterator that opens the Tesseract API and a PDF renderer for the document
 * file. Each renderNextPage loads a page image, optionally binarizes it, adds it to the PDF with a
 * JPEG copy as the visible image, and collects text plus paragraph, line and word blocks. Results
 * are reset on every call, so callers read them before the next page, and recycle releases
 * everything at the end.
 */
package io.gallero.sdk.ocr.intelligence

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils

import com.googlecode.leptonica.android.Pix
import com.googlecode.leptonica.android.ReadFile
import com.googlecode.tesseract.android.ResultIterator
import com.googlecode.tesseract.android.TessBaseAPI
import com.googlecode.tesseract.android.TessPdfRenderer

import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.OcrResultBlock
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.DocumentStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.IOUtils

/**
 * Holds the storage and binarizer collaborators shared by the iterators it starts; each
 * startRender call creates its own Tesseract instance.
 */
@Suppress("UNUSED")
class OcrPdfRenderer(
        private val context: Context,
        private val documentStoreStrategy: DocumentStoreStrategy,
        private val pageFileStorage: PageFileStorage,
        private val blobStoreStrategy: BlobStoreStrategy,
        private val bitmapBinarizer: BitmapBinarizer) {

    /**
     * The engine and output PDF are opened in the iterator's init, so language setup or document
     * file problems surface here rather than on the first page.
     */
    @Throws(IOException::class)
    fun startRender(document: Document, pages: Array<Page>, languages: Collection<Language>, ocrSettings: OcrSettings): RenderIterator =
            RenderIteratorImpl(document, pages, languages, ocrSettings)

    /**
     * Usage order is to call renderNextPage until it returns false, read the getters between calls
     * because they hold only the latest page, then call recycle once.
     */
    interface RenderIterator {
        @Throws(IOException::class)
        fun renderNextPage(): Boolean
        fun getLastProcessedPosition(): Int
        fun getLastProcessedPage(): Page?
        fun getDetectedText(): String
        fun getDetectedLines(): List<OcrResultBlock>
        fun getDetectedWords(): List<OcrResultBlock>
        fun getDetectedParagraphs(): List<OcrResultBlock>
        fun recycle()
    }

    /**
     * The renderer passes false for recycleOriginalBitmap because it still writes the original
     * bitmap to a JPEG afterwards.
     */
    interface BitmapBinarizer {
        fun binarizeBitmap(origBitmap: Bitmap, recycleOriginalBitmap: Boolean): Bitmap
    }

    private inner class RenderIteratorImpl(document: Document,
                                           private val pages: Array<Page>,
                                           languages: Collection<Language>,
                                           private val ocrSettings: OcrSettings
    ) : RenderIterator {

        override fun getDetectedText(): String = detectedTextBuilder.toString()

        /**
         * Index of the next page to render; it stays at pages.size once rendering is finished.
         */
        private var currentPosition: Int = 0
        var detectedTextBuilder: StringBuilder
        private var paragraphs: MutableList<OcrResultBlock> = mutableListOf()
        private var lines: MutableList<OcrResultBlock> = mutableListOf()
        private var words: MutableList<OcrResultBlock> = mutableListOf()
        /**
         * JPEG copies handed to the PDF renderer, kept until recycle deletes them.
         */
        private val tempRotatedFiles: MutableList<File> = mutableListOf()

        private val tessBaseAPI: TessBaseAPI
        private val tessPdfRenderer: TessPdfRenderer

        init {
            detectedTextBuilder = StringBuilder()
            // The document directory must exist before the PDF renderer writes into it.
            documentStoreStrategy.getDocumentDir(document.id).mkdirs()
            val documentFile = documentStoreStrategy.getDocumentFile(document.id, document.name)

            tessBaseAPI = initTessApi(Language.languageCodes(languages))
            // The renderer gets the document file path without its extension as its output base; a
            // null document file fails construction here with a NullPointerException.
            tessPdfRenderer = TessPdfRenderer(tessBaseAPI, FilenameUtils.removeExtension(documentFile!!.path))
        }

        private fun initTessApi(languageCodes: List<String>): TessBaseAPI {
            val api = TessBaseAPI()

            // With codes eng and deu the string becomes eng+deu, loaded from the OCR data
            // directory.
            api.init(blobStoreStrategy.ocrDataDirectory.toString(),
                    TextUtils.join("+", languageCodes) ) // Tesseract requires a list of languages separated by +
            api.pageSegMode = 1 // automatic page segmentation with orientation and script detection

            return api
        }

        @Throws(IOException::class)
        override fun renderNextPage(): Boolean {
            // Cleared first so the getters describe only the page handled by this call, or are
            // empty once no page is left.
            resetDataHolders()
            // beginDocument must precede the first addPageToDocument; with three pages, call one
            // begins the PDF, call three renders index 2 and ends it, and call four returns false.
            if (currentPosition == 0) {
                tessBaseAPI.beginDocument(tessPdfRenderer)
            }
            if (this.currentPosition >= this.pages.size) {
                return false
            }
            val page = this.pages[currentPosition]
            this.savePage(this.tessBaseAPI, this.tessPdfRenderer, page, this.detectedTextBuilder)
            // Checked after savePage so the last page is in the PDF before it is finalized.
            if (currentPosition == this.pages.size - 1) {
                this.tessBaseAPI.endDocument(this.tessPdfRenderer)
            }
            currentPosition++
            return true
        }

        private fun resetDataHolders() {
            detectedTextBuilder = StringBuilder()
            paragraphs = mutableListOf()
            lines = mutableListOf()
            words = mutableListOf()
        }

        /**
         * Prefers the DOCUMENT image and falls back to ORIGINAL; when neither exists nothing is
         * added and the holders stay empty, yet renderNextPage still advances and returns true.
         */
        private fun savePage(tessBaseAPI: TessBaseAPI, tessPdfRenderer: TessPdfRenderer, page: Page, detectedText: StringBuilder) {

            var imageFile: File = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path)

            val originalFile = File(pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.ORIGINAL).path)
            if (!imageFile.exists()) {
                imageFile = originalFile
            }
            if (!imageFile.exists()) {
                return
            }

            var bitmap = BitmapFactory.decodeFile(imageFile.path)

            val pix: Pix
            // The binarized copy is recycled once the Pix is built, while bitmap stays alive for
            // the JPEG below.
            if (ocrSettings.binarizeImage) {
                val binarisedBitmap = bitmapBinarizer.binarizeBitmap(bitmap, false)
                pix = ReadFile.readBitmap(binarisedBitmap)
                binarisedBitmap.recycle()
            } else {
                pix = ReadFile.readBitmap(bitmap)
            }
            // OCR runs on pix while the JPEG of the unbinarized bitmap becomes the visible page
            // image; the text and blocks below read this recognition's results.
            tessBaseAPI.addPageToDocument(pix, writeRotatedBitmapTempFile(page, bitmap).path, tessPdfRenderer)

            detectedText.append(tessBaseAPI.getUTF8Text())

            // Each level walks its own result iterator over the same recognition, giving one page
            // at three granularities.
            paragraphs.addAll(getBlocks(tessBaseAPI, TessBaseAPI.PageIteratorLevel.RIL_PARA, OcrResultBlock.OcrResultBlockType.PARAGRAPH))
            lines.addAll(getBlocks(tessBaseAPI, TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE, OcrResultBlock.OcrResultBlockType.LINE))
            words.addAll(getBlocks(tessBaseAPI, TessBaseAPI.PageIteratorLevel.RIL_WORD, OcrResultBlock.OcrResultBlockType.WORD))

            pix.recycle()
            bitmap.recycle()
        }

        /**
         * Starts at the first element and advances with next until it returns false; the iterator
         * and thresholded image are released before returning.
         */
        private fun getBlocks(tessBaseAPI: TessBaseAPI, pageIteratorLevel: Int, blockType: OcrResultBlock.OcrResultBlockType): List<OcrResultBlock> {
            val result: MutableList<OcrResultBlock> = mutableListOf()

            val thresholdedImage = tessBaseAPI.thresholdedImage
            val it = tessBaseAPI.resultIterator
            it.begin()

            result.add(extractBlock(it, pageIteratorLevel, thresholdedImage, blockType))

            while (it.next(pageIteratorLevel)) {
                result.add(extractBlock(it, pageIteratorLevel, thresholdedImage, blockType))
            }

            it.delete()
            thresholdedImage?.recycle()
            return result

        }

        /**
         * Boxes arrive as left, top, right, bottom pixels; ratio divides them by the thresholded
         * image size, so box 50,100,250,140 on a 1000 by 2000 image gives 0.05, 0.05, 0.25, 0.07.
         * Without four coordinates or an image the empty Rect or RectF is kept, and null text
         * becomes an empty string.
         */
        private fun extractBlock(it: ResultIterator, pageIteratorLevel: Int, thresholdedImage: Pix?, blockType: OcrResultBlock.OcrResultBlockType): OcrResultBlock {
            val utf8Text = it.getUTF8Text(pageIteratorLevel)
            val boundingBox = it.getBoundingBox(pageIteratorLevel)
            var roiRect = Rect()
            var ratio = RectF()
            if (boundingBox.size == 4) {
                roiRect = Rect(boundingBox[0], boundingBox[1], boundingBox[2], boundingBox[3])
                if (thresholdedImage != null) {
                    ratio = RectF(
                            boundingBox[0].toFloat() / thresholdedImage.width,
                            boundingBox[1].toFloat() / thresholdedImage.height,
                            boundingBox[2].toFloat() / thresholdedImage.width,
                            boundingBox[3].toFloat() / thresholdedImage.height)
                }
            }
            return OcrResultBlock(
                    utf8Text ?: "",
                    ratio,
                    roiRect,
                    it.confidence(pageIteratorLevel),
                    blockType
            )
        }

        /**
         * Writes JPEG at quality 90 into the external cache directory; the stream closes even if
         * compress throws, and the file is tracked for deletion in recycle.
         */
        private fun writeRotatedBitmapTempFile(page: Page, bitmap: Bitmap): File {
            val rotatedFile = File.createTempFile("gallero_", page.pageId + ROTATED_TEMP_FILE_SUFFIX, context.externalCacheDir)
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(rotatedFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90 /*quality*/, fos)
            } finally {
                IOUtils.closeQuietly(fos)
            }
            tempRotatedFiles.add(rotatedFile)
            return rotatedFile
        }

        /**
         * The next renderNextPage assigns new lists rather than clearing these, so a reference
         * taken earlier keeps its own page's blocks.
         */
        override fun getDetectedParagraphs(): List<OcrResultBlock> {
            return paragraphs
        }

        override fun getDetectedLines(): List<OcrResultBlock> {
            return lines
        }

        override fun getDetectedWords(): List<OcrResultBlock> {
            return words
        }

        /**
         * Before the first render this gives -1 and null; after the final false return it gives
         * the last page.
         */
        override fun getLastProcessedPage(): Page? {
            val lastPosition = currentPosition - 1
            return if (lastPosition >= 0 && lastPosition < pages.size) pages[lastPosition] else null
        }

        override fun getLastProcessedPosition(): Int {
            return currentPosition - 1
        }

        /**
         * Call once after rendering; after end and recycle the iterator must not render again.
         */
        override fun recycle() {
            for (tempRotatedFile in tempRotatedFiles) {
                FileUtils.deleteQuietly(tempRotatedFile)
            }
            tempRotatedFiles.clear()

            tessBaseAPI.end()
            tessPdfRenderer.recycle()
        }

    }

    companion object {

        private const val ROTATED_TEMP_FILE_SUFFIX = "_rotated"
    }

}
