/*
 * One content block of a modal; a plain class, so equality compares references.
 */
package com.brivolio.brivolio.features.config

import java.io.Serializable

class ModalContent(
    val type: String,
    val image: ModalImage?,
    val text: ModalText?,
    val align: String?,
    val bottomPadding: Int?
) : Serializable
