/*
 * Callback through which a tapped gallery cell reports its bound position and the adapter's whole
 * image list.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.adapters

import com.brivolio.brivolio.features.vehicleDisplayPage.models.VDPGalleryImage

interface VDPGallerySelectInterface {
    fun onGallerySelect(position: Int, galleryImages: List<VDPGalleryImage>)
}
