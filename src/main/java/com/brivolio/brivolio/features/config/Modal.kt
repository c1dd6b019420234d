/*
 * One modal with id, version, type, content blocks and one or two buttons.
 */
package com.brivolio.brivolio.features.config

import java.io.Serializable

data class Modal(
    val id: String,
    val version: Int,
    val modalType: String,
    val modalContent: List<ModalContent>,
    val button: ModalButton,
    val button2: ModalButton?
) : Serializable
