/*
 * Runs Tesseract OCR over a list of pages and returns each page's full text plus its paragraph,
 * line and word blocks, without building a PDF. recognize first checks the OCR license, then one
 * engine is initialised with the requested languages and reused for every page. Each page's image,
 * preferring the processed file over the original, is set on the engine, its text is read, and
 * result iterators walk it at three levels. Each block keeps a pixel bounding box and one scaled
 * to 0..1 against the thresholded image. The engine is ended after the last page even on failure,
 * and an IOException yields an empty result.
 */
package io.gallero.sdk.ocr.intelligence

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.text.TextUtils
import com.googlecode.leptonica.android.Pix
import com.googlecode.tesseract.android.ResultIterator
import com.googlecode.tesseract.android.TessBaseAPI
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.process.OcrPerformer
import io.gallero.sdk.ocr.process.OcrResult
import io.gallero.sdk.ocr.process.OcrResultBlock
import io.gallero.sdk.persistence.BlobStoreStrategy
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import java.io.File
import java.io.IOException

/**
 * Simple OCR performer
 */
class SimpleOcrPerformer(
        private val sapManager: SapManager,
        private val languages: Set<Language>,
        private val blobStoreStrategy: BlobStoreStrategy,
        private val pageFileStorage: PageFileStorage,
        private val ocrSettings: OcrSettings,
        private val bitmapBinarizer: OcrPdfRenderer.BitmapBinarizer,
        private val pages: List<Page>
): OcrPerformer {

    private val logger: Logger = LoggerProvider.getLogger()
    
    override fun recognize(): OcrResult {

        // This empty result is returned unchanged when the license check fails or OCR throws an
        // IOException, so callers get zero pages rather than an exception.
        var result =  OcrResult(sandwichedPdfDocument = null, sandwichedPdfDocumentFile = null, ocrPages = emptyList())

        if (!sapManager.checkLicenseStatus(SdkFeature.OCR)) {
            return result
        }

        val ocrStartedMillis = SystemClock.elapsedRealtime()

        try {
            result = performTessOCR(pages, languages)
        } catch (e: IOException) {
            logger.logException(e)
        }

        // The duration is logged even when OCR failed or returned nothing.
        trackDuration(ocrStartedMillis)

        return result
    }

    private fun trackDuration(ocrStartedMillis: Long) {
        // elapsedRealtime is monotonic, so the difference is unaffected by wall-clock changes; for
        // example 2500 ms is logged as "2.5 sec".
        val ocrDurationMs = SystemClock.elapsedRealtime() - ocrStartedMillis
        logger.d("OCR", "Ocr total: ${ocrDurationMs / 1000F} sec")
    }


    /**
     * Run OCR using Tesseract libraries on the pages.
     *
     * @param pages
     * @return the OCR result from the Tesseract engine
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun performTessOCR(pages: List<Page>, availableLanguages: Set<Language>): OcrResult {
        logger.d("OCR", "Starting OCR with languages: $availableLanguages")

        return ocrWithAvailableLanguages(pages, availableLanguages)
    }

    @Throws(IOException::class)
    private fun ocrWithAvailableLanguages(pages: List<Page>, languages: Set<Language>): OcrResult {
        // A single engine serves all pages, so the language data is loaded once per recognize
        // call.
        val tessBaseAPI = initTessApi(Language.languageCodes(languages))
        // Sized for every page, but pages whose image file is missing are skipped, so the list can
        // be shorter than pages and indexes need not line up.
        val ocrData = ArrayList<OcrResult.OCRPage>(pages.size)
        try {
            for (page in pages) {
                val imgFile = pageToFile(page)
                if (imgFile.exists()) {

                    // With binarization on, the file is decoded to a bitmap and binarized before
                    // being handed to the engine; otherwise the engine reads the file itself.
                    if (ocrSettings.binarizeImage) {
                        val bitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                        tessBaseAPI.setImage(bitmapBinarizer.binarizeBitmap(bitmap, true))
                    } else {
                        tessBaseAPI.setImage(imgFile)
                    }

                    // Text is read only after setImage, so it belongs to this page, and the three
                    // getBlocks calls below walk results for the same image.
                    val text = tessBaseAPI.utF8Text
                    // Fetch the recognized blocks of the page by paragraph, line and word
                    val paragraphs: List<OcrResultBlock> = getBlocks(
                        tessBaseAPI,
                        TessBaseAPI.PageIteratorLevel.RIL_PARA,
                        OcrResultBlock.OcrResultBlockType.PARAGRAPH
                    )
                    val lines: List<OcrResultBlock> = getBlocks(
                        tessBaseAPI,
                        TessBaseAPI.PageIteratorLevel.RIL_TEXTLINE,
                        OcrResultBlock.OcrResultBlockType.LINE
                    )
                    val words: List<OcrResultBlock> = getBlocks(
                        tessBaseAPI,
                        TessBaseAPI.PageIteratorLevel.RIL_WORD,
                        OcrResultBlock.OcrResultBlockType.WORD
                    )
                    ocrData.add(
                        OcrResult.OCRPage(
                            text = text,
                            paragraphs = paragraphs,
                            lines = lines,
                            words = words
                        )
                    )
                }
            }
        } finally {
            // end runs in finally, so the engine is shut down even when a page throws; it must not
            // be used after this point.
            tessBaseAPI.end()
        }
        // The result carries a new Document and no PDF file; only ocrPages holds recognition data.
        val doc = Document()
        return OcrResult(
            sandwichedPdfDocument = doc,
            sandwichedPdfDocumentFile = null,
            ocrPages = ocrData
        )
    }

    /**
     * This method gets blocks of recognized text for 1 pageIteratorLevel of Tesseract (paragraphs,
     * lines or words)
     */
    private fun getBlocks(tessBaseAPI: TessBaseAPI,
                          pageIteratorLevel: Int,
                          blockType: OcrResultBlock.OcrResultBlockType): List<OcrResultBlock> {
        val blocks: MutableList<OcrResultBlock> = ArrayList()
        // 1. Getting full image (as filled Pix object) the results are calculated for
        val fullImage = tessBaseAPI.thresholdedImage
        // 2. Getting iterator of the blocks
        val iterator = tessBaseAPI.resultIterator
        // Each call fetches its own thresholded image and iterator and frees both in finally,
        // which lets getBlocks run three times per page. The first block is added straight after
        // begin, because next moves past the current element before returning.
        try {
            // 3. Starting walking via it
            iterator.begin()
            // 4. Adding first result
            blocks.add(extractBlock(iterator, pageIteratorLevel, fullImage, blockType))
            // 5. Other blocks cycle
            while (iterator.next(pageIteratorLevel)) {
                // next(level) advances to the following element at the same level and returns
                // false after the last one, ending the loop.
                blocks.add(extractBlock(iterator, pageIteratorLevel, fullImage, blockType))
            }
            return blocks
        } finally {
            iterator.delete()
            fullImage?.recycle()
        }
    }

    // Builds a block from the iterator's current position; relative coordinates are
    // computed against the tesseract pix image
    private fun extractBlock(iterator: ResultIterator,
                             pageIteratorLevel: Int,
                             fullImage:Pix?,
                             blockType: OcrResultBlock.OcrResultBlockType
    ): OcrResultBlock {

        val blockText = iterator.getUTF8Text(pageIteratorLevel)
        var boundingBox: Rect? = null
        var relativeBoundingBox: RectF? = null


        // Getting bounding box coordinates for each recognized entity
        val tempBoundingBoxCoordinates = iterator.getBoundingBox(pageIteratorLevel)
        // Tesseract reports left, top, right, bottom; if the array is not 4 long, both boxes stay
        // null and fall back to empty rectangles below.
        if (tempBoundingBoxCoordinates.size == 4) {
            // 4 coordinates: left, top, right, bottom
            boundingBox = Rect(
                    tempBoundingBoxCoordinates[0], tempBoundingBoxCoordinates[1],
                    tempBoundingBoxCoordinates[2], tempBoundingBoxCoordinates[3])

            fullImage?.let {
                // Coordinates are divided by the thresholded image size to get fractions, e.g. box
                // (100, 50, 300, 80) on a 1000 by 500 image becomes (0.1, 0.1, 0.3, 0.16). With no
                // image the relative box stays empty.
                val left = tempBoundingBoxCoordinates[0].toFloat() / it.width
                val top = tempBoundingBoxCoordinates[1].toFloat() / it.height
                val right = tempBoundingBoxCoordinates[2].toFloat() / it.width
                val bottom = tempBoundingBoxCoordinates[3].toFloat() / it.height
                relativeBoundingBox = RectF(left, top, right, bottom)
            }

        }

        // Confidence is read at the same iterator level as the text and box, so all three describe
        // the same block.
        val recognitionConfidence: Float = iterator.confidence(pageIteratorLevel)


        // These fallbacks guarantee both boxes are non-null, so the !! below cannot throw.
        boundingBox = boundingBox ?: Rect()
        relativeBoundingBox = relativeBoundingBox ?: RectF()

        return OcrResultBlock(
            text = blockText,
            boundingBox = relativeBoundingBox!!,
            boundingPixelBox = boundingBox!!,
            confidenceRate = recognitionConfidence,
            blockType = blockType)
    }


    /**
     * Prefer the processed image over the original, if available.
     *
     * @param page the page to get the image from.
     * @return the currently active image for the page.
     */
    @Throws(IOException::class)
    private fun pageToFile(page: Page): File {
        val docURI = pageFileStorage.getImageURI(
            page.pageId, PageFileStorage.PageFileType.DOCUMENT)
        val docFile = File(docURI.path)

        val origURI = pageFileStorage.getImageURI(
            page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        val origFile = File(origURI.path)
        // The processed DOCUMENT image wins when it exists; otherwise the ORIGINAL file is
        // returned even if it too is absent, and the caller then skips the page.
        return if (!docFile.exists()) origFile else docFile
    }

    @Throws(IOException::class)
    private fun initTessApi(languageCodes: List<String>): TessBaseAPI {
        val tessBaseAPI = TessBaseAPI()
        // Language codes are joined with "+", so codes x and y become "x+y", loading both trained
        // data sets from the OCR data directory.
        tessBaseAPI.init(blobStoreStrategy.ocrDataDirectory.toString(),
                TextUtils.join("+", languageCodes))
        // PSM_AUTO_OSD makes Tesseract segment the page automatically with orientation and script
        // detection.
        tessBaseAPI.pageSegMode = TessBaseAPI.PageSegMode.PSM_AUTO_OSD
        return tessBaseAPI
    }
}
