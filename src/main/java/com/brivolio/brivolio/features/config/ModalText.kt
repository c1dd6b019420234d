/*
 * Serializable modal text block with a type, its content, and optional styled segments, font size
 * and links.
 */
package com.brivolio.brivolio.features.config

import java.io.Serializable

data class ModalText(
        val type: String,
        val content: String,
        val styledText: List<ModalTextStyle>?,
        val fontSize: Int?,
        val link: List<ModalLink>?
): Serializable
