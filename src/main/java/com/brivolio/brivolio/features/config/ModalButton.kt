package com.brivolio.brivolio.features.config

import java.io.Serializable

/**
 * A modal's button: its label and the link it opens (none for a button that only closes).
 */
data class ModalButton(
    val text: String?,
    val url: String?
) : Serializable
