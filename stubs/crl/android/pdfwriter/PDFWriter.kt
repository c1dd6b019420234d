// Stand-in for the PDFWriter library (not served here): pages with JPEG images drawn on them,
// written through android.graphics.pdf.PdfDocument.
package crl.android.pdfwriter

import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import java.io.IOException
import java.io.OutputStream

class PDFWriter {
    private val document = PdfDocument()
    private var page: PdfDocument.Page? = null
    private var pageCount = 0

    /** Starts a page of the given size in points; the page before it is finished. */
    fun newPage(pageWidth: Int, pageHeight: Int) {
        finishPage()
        pageCount++
        page = document.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageCount).create())
    }

    /**
     * Draws the JPEG file at path on the current page, rotated by rotation degrees and scaled to
     * fit inside width x height with its aspect ratio kept, centred in that box.
     */
    fun addJPGImageKeepRatio(width: Int, height: Int, rotation: Int, path: String) {
        val canvas = (page ?: throw IllegalStateException("No page: call newPage first")).canvas
        val bitmap = BitmapFactory.decodeFile(path) ?: throw IOException("Can't read the image at $path")
        val quarterTurned = (rotation / 90) % 2 != 0
        val imageWidth = if (quarterTurned) bitmap.height else bitmap.width
        val imageHeight = if (quarterTurned) bitmap.width else bitmap.height
        val scale = minOf(width.toFloat() / imageWidth, height.toFloat() / imageHeight)
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        canvas.rotate(rotation.toFloat())
        canvas.scale(scale, scale)
        canvas.drawBitmap(bitmap, -bitmap.width / 2f, -bitmap.height / 2f, null)
        canvas.restore()
        bitmap.recycle()
    }

    /**
     * Takes the document information entries (such as "/Creator (name)"). PdfDocument writes no
     * information dictionary, so they don't reach the file.
     */
    @Suppress("UNUSED_PARAMETER")
    fun setDocumentInfo(info: String) {
    }

    /** Finishes the last page and writes the whole document; the writer can't be used after. */
    fun write(outputStream: OutputStream) {
        finishPage()
        document.writeTo(outputStream)
        document.close()
    }

    private fun finishPage() {
        page?.let { document.finishPage(it) }
        page = null
    }
}
