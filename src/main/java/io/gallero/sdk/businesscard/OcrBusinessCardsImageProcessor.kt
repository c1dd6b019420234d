/*
 * Prepares business card pages for reading. Each page is optionally turned upright from its
 * detected text orientation, then binarized with Otsu filtering, and optionally run through OCR on
 * that binarized copy. autoRotatePage loads the page's document image from storage and asks the
 * orientation scanner. processPages then pairs each kept page with its OCR result.
 */
package io.gallero.sdk.businesscard

import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.entity.Language
import io.gallero.sdk.ocr.OpticalCharacterRecognizer
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.textorientation.TextOrientationScanner
import io.gallero.textorientation.model.TextOrientation
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import javax.inject.Inject

/**
 Default implementation using the GalleroSDK.
 */
class OcrBusinessCardsImageProcessor @Inject constructor(private val opticalCharacterRecognizer: OpticalCharacterRecognizer,
                                                         private val pageFileStorage: PageFileStorage,
                                                         private val pageProcessor: PageProcessor,
                                                         private val textOrientationScanner: TextOrientationScanner) :
    BusinessCardsImageProcessor {

    /**
     * Loads the stored document image and detects its text orientation. It returns either the same
     * page or the page returned by the page processor's rotate call.
     */
    @Throws(IOException::class)
    private fun autoRotatePage(page: Page): Page {
        val file = pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path
        val bitmap: Bitmap = BitmapFactory.decodeFile(file)
        val orientation: TextOrientation = textOrientationScanner.recognizeBitmap(bitmap, 0f)
        var newPage = page

        // Low-confidence, unrecognized and normal readings leave the page untouched, so only a 90,
        // 180 or 270 reading rotates it, passing 1, 2 or 3 respectively as the second rotate
        // argument.
        when (orientation) {
            TextOrientation.TEXT_ORIENTATION_LOWCONFIDENCE,
            TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED,
            TextOrientation.TEXT_ORIENTATION_NORMAL -> {
                // Nothing to do
            }
            TextOrientation.TEXT_ORIENTATION_ROTATED90 -> {
                newPage = pageProcessor.rotate(newPage, 1)
            }
            TextOrientation.TEXT_ORIENTATION_ROTATED180 -> {
                newPage = pageProcessor.rotate(newPage, 2)
            }
            TextOrientation.TEXT_ORIENTATION_ROTATED270 -> {
                newPage = pageProcessor.rotate(newPage, 3)
            }
        }

        return newPage
    }

    /**
     * Perform processing on each page. OCR runs on a binarized copy of each page, while the results keep the
     * (possibly rotated) page. If OCR is not performed, the results have a null OCR result.
     */
    @Throws(IOException::class)
    override fun processPages(pages: List<Page>, ocrLanguages: Set<Language>, performOCR : Boolean, performAutoRotation: Boolean): List<BusinessCardProcessingResult> {

        // Because map is eager, rotation runs for every page before any filtering or OCR. An
        // exception from any page aborts the whole call, with no partial results.
        val pagesToOCR =
            pages.map { if (performAutoRotation) autoRotatePage(it) else it }

        return pagesToOCR.map { page ->
            val filteredPage = pageProcessor.applyFilter(page, ImageFilterType.OTSU_BINARIZATION)
            BusinessCardProcessingResult(
                    page = page,
                    ocrResult = if (performOCR) {
                        // Each call gets a single-page list, so every result carries OCR of its
                        // own page only.
                        opticalCharacterRecognizer.recognizeTextFromPages(listOf(filteredPage), recognitionLanguages = ocrLanguages)
                    } else {
                        null
                    })
        }

    }
}
