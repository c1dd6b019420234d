/*
 * Image block with a size and a url or an asset, both nullable.
 */
package com.brivolio.brivolio.features.config

import java.io.Serializable

data class ModalImage(
    val url: String?,
    val asset: Int?,
    val width: Int,
    val height: Int
) : Serializable
