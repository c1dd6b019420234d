/*
 * One gallery entry; plain images leave title, type and annotation empty.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.models

import java.net.URL

data class VDPGalleryImage(
    val imageUrl: URL?,
    val title: String = "",
    val type: String = "",
    val annotation: String = ""
)
