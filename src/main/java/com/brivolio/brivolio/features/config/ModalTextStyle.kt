/*
 * Serializable styled text segment holding a type, its text and a color string.
 */
package com.brivolio.brivolio.features.config

import java.io.Serializable

data class ModalTextStyle (
    val type: String,
    val text: String,
    val color: String
): Serializable
