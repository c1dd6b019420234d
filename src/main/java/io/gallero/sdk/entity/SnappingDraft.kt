/*
 * Holds the pages of a document while it is being captured, along with its name, whether pages are
 * combined into one PDF and the output page size. Index-based methods check the bounds themselves
 * and throw NoPageByIndexException. The draft can be passed through a Parcel: the write and read
 * halves must keep the same field order.
 */
package io.gallero.sdk.entity

import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.PDFPageSize

/**
 * Data class for storing current state of snapping a document.
 *
 * @param pages List of pages, each [Page] is a page of document being snapped for the moment.
 *
 * @param isCombined is it combined into one document or separate by pages
 * @param pageSize size of resulted PDF page
 */
class SnappingDraft(
        val pages: MutableList<Page> = mutableListOf(),
        /**
         * The name of document
         */
        var documentName: String? = null,
        var isCombined: Boolean = true,
        var pageSize: PDFPageSize = PDFPageSize.FROM_IMAGE
) : Parcelable {

    fun addPage(page: Page) {
        pages.add(page)
    }

    fun addPage(position: Int, page: Page) {
        pages.add(position, page)
    }

    fun replacePage(position: Int, page: Page) {
        // This check is repeated in getPage and deletePage, so every bad index, including any
        // index on an empty list, gives the same exception type.
        if (pages.size == 0 || position < 0 || position >= pages.size) {
            throw NoPageByIndexException()
        }

        pages.removeAt(position)

        // After the removal, a former last index equals the new size, so the page is appended.
        // Example: with 3 pages, replacing position 2 leaves size 2, and the new page goes back to
        // index 2.
        if (position == pages.size) {
            pages.add(page)
        } else {
            pages.add(position, page)
        }
    }

    fun getPage(position: Int): Page {
        if (pages.size == 0 || position < 0 || position >= pages.size) {
            throw NoPageByIndexException()
        }

        return pages[position]
    }

    fun deletePage(position: Int) {
        if (pages.size == 0 || position < 0 || position >= pages.size) {
            throw NoPageByIndexException()
        }

        pages.removeAt(position)
    }

    fun deletePage(page: Page) {
        // Removes the first equal page, if there is one. An absent page is ignored, unlike the
        // index overloads.
        pages.remove(page)
    }

    /**
     * Returns -1 when the page is not in the draft.
     */
    fun getPosition(page: Page) = pages.indexOf(page)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The page count goes first so that createFromParcel knows how many Page records to read
        // before the remaining fields.
        parcel.writeInt(pages.size)
        pages.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(documentName)
        parcel.writeInt(if (isCombined) 1 else 0)
        // The enum is stored by constant name. Renaming a PDFPageSize constant makes valueOf throw
        // when reading earlier parcels.
        parcel.writeString(pageSize.name)
    }

    override fun describeContents(): Int = 0

    fun size() = pages.size

    fun isEmpty() = pages.isEmpty()

    companion object CREATOR : Parcelable.Creator<SnappingDraft> {
        override fun createFromParcel(parcel: Parcel): SnappingDraft {
            val pageCount = parcel.readInt()
            val pages = ArrayList<Page>(pageCount)

            repeat(pageCount) {
                pages.add(Page.CREATOR.createFromParcel(parcel))
            }

            val name: String? = parcel.readString()
            val isCombined: Boolean = parcel.readInt() != 0
            // The string is never null here, because writeToParcel always writes pageSize.name.
            val pdfPageSize: PDFPageSize = PDFPageSize.valueOf(parcel.readString()!!)

            return SnappingDraft(pages, name, isCombined, pdfPageSize)
        }

        override fun newArray(size: Int): Array<SnappingDraft?> = arrayOfNulls(size)
    }

    /**
     * Extends IndexOutOfBoundsException, so callers catching that type also catch it.
     */
    class NoPageByIndexException : IndexOutOfBoundsException()
}
