/*
 * Declares how to record whether a modal with a given id was seen, and how to check it.
 */
package com.brivolio.brivolio.core.cache

interface ModalDialogInfoInterface {
    fun saveModalSeen(modalId: String)
    fun getModalSeen(modalId: String): Boolean
}
