/*
 * Link text, target url and optional color; a plain class, so equality compares references.
 */
package com.brivolio.brivolio.features.config

import java.io.Serializable

class ModalLink(
    val text: String,
    val url: String,
    val color: String?
) : Serializable
