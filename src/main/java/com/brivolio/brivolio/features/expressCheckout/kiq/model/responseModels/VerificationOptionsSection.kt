/*
 * One verification section with its options; the mutable selectedIndex defaults to -1, which is
 * never a valid index into options, and may be null.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class VerificationOptionsSection(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val subTitle: String? = null,
    val type: String = "",
    val layout: String? = null,
    val options: List<Options> = emptyList(),
    var selectedIndex: Int? = -1
): Serializable
