package io.gallero.sdk.persistence

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.TuneOperation
import java.io.Serializable
import java.util.UUID

/**
 * Data class represents a page.
 *
 * @property pageId The unique identifier (can be any unique string).
 * @property filter The [ImageFilterType] to be applied to the document page image.
 * @property polygon The four corners of the page document found.
 * Each corner is represented using a [PointF] instance.
 * @property documentImageSizeLimit Limit of the document image size.
 * @property detectionStatus The detection status the contour detector returned.
 * @property tunes The tune operations of the document image.
 * @property filterOrder The filter order index of the document image.
 */
data class Page
(
    val pageId: String = UUID.randomUUID().toString(),
    val polygon: List<PointF> = listOf(),
    val detectionStatus: DetectionResult = DetectionResult.OK,
    val filter: ImageFilterType = ImageFilterType.NONE,
    val documentImageSizeLimit: Size = Size(),
    val tunes: List<TuneOperation> = listOf(),
    val filterOrder: Int = 0
) : Parcelable, Serializable {

    // Secondary constructors leave the size limit unbounded, tunes empty and filterOrder at 0.
    constructor(
        pageId: String = UUID.randomUUID().toString(),
        polygon: List<PointF> = listOf(),
        detectionStatus: DetectionResult = DetectionResult.OK,
        filter: ImageFilterType
    ) : this(pageId, polygon, detectionStatus, filter, Size())

    constructor(
        pageId: String = UUID.randomUUID().toString(),
        polygon: List<PointF> = listOf(),
        detectionStatus: DetectionResult = DetectionResult.OK
    ) : this(pageId, polygon, detectionStatus, ImageFilterType.NONE, Size())

    constructor(
        pageId: String = UUID.randomUUID().toString(),
        polygon: List<PointF> = listOf(),
        detectionStatus: DetectionResult = DetectionResult.OK,
        filter: ImageFilterType,
        documentImageSizeLimit: Size
    ) : this(pageId, polygon, detectionStatus, filter, documentImageSizeLimit, listOf(), 0)

    // Int.MAX_VALUE in both dimensions means no size limit.
    data class Size
    (
        val width: Int = Int.MAX_VALUE,
        val height: Int = Int.MAX_VALUE
    ) : Serializable

    // No file descriptors are written, so no content flags apply.
    override fun describeContents() = 0

    // Write order must match createFromParcel exactly; each list is written as its count followed
    // by its elements.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageId)
        dest.writeInt(polygon.size)
        for (point in polygon) {
            dest.writeParcelable(point, flags)
        }
        // Enums travel by name, so renaming a constant makes valueOf throw
        // IllegalArgumentException when reading.
        dest.writeString(detectionStatus.name)
        dest.writeString(filter.name)
        // Size is not Parcelable, so it goes through Java serialization.
        dest.writeSerializable(documentImageSizeLimit)
        dest.writeInt(tunes.size)
        for (tune in tunes) {
            dest.writeParcelable(tune, flags)
        }
        dest.writeInt(filterOrder)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Page> = object : Parcelable.Creator<Page> {
            override fun createFromParcel(source: Parcel): Page {
                val id = source.readString()
                // Reads follow the write order; a count of 0 yields an empty list.
                val polygonSize = source.readInt()
                val polygon = ArrayList<PointF>(polygonSize)
                for (i in 0 until polygonSize) {
                    // Page's class loader is used to instantiate the PointF and TuneOperation
                    // elements.
                    polygon.add(source.readParcelable(Page::class.java.classLoader)!!)
                }
                val detectionStatus = DetectionResult.valueOf(source.readString()!!)
                val filter = ImageFilterType.valueOf(source.readString()!!)
                val size = source.readSerializable() as Size
                val tunesSize = source.readInt()
                val tunes = ArrayList<TuneOperation>(tunesSize)
                for (i in 0 until tunesSize) {
                    tunes.add(source.readParcelable(Page::class.java.classLoader)!!)
                }
                val filterOrder = source.readInt()
                return Page(id!!, polygon, detectionStatus, filter, size, tunes, filterOrder)
            }

            // Slots start as null, as Parcelable.Creator expects.
            override fun newArray(size: Int): Array<Page?> = arrayOfNulls(size)
        }
    }
}
