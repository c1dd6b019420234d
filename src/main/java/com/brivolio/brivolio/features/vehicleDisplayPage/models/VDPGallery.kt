/*
 * Gson-mapped vehicle gallery that pairs plain image URLs with typed hotspots, which
 * getVDPGalleryImages flattens into one ordered display list.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import com.google.gson.annotations.SerializedName

import java.net.URL

data class VDPGallery(
    @SerializedName("images") val images: List<URL>,
    @SerializedName("hotspots") val hotspots: List<VDPHotspot>
) {
    /**
     * Hotspots of any other type are dropped; e.g. 2 images, 1 feature with a URL and 1
     * imperfection give four items.
     */
    fun getVDPGalleryImages(): List<VDPGalleryImage> {
        val imperfectionImages =
            hotspots.filter { it.type == "imperfection" }.map {
                VDPGalleryImage(
                    it.imageUrl,
                    it.title,
                    it.type,
                    it.annotation
                )
            }
        val featureImages =
            hotspots.filter { it.type == "feature" && it.imageUrl != null }.map {
                VDPGalleryImage(
                    it.imageUrl,
                    it.title,
                    it.type,
                    it.annotation
                )
            }
        val standardImages = images.map { VDPGalleryImage(it) }
        // standard images first, then features, then imperfections
        return standardImages + featureImages + imperfectionImages
    }
}
