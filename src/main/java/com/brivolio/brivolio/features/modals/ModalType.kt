/*
 * Layout kinds for a modal window.
 */
package com.brivolio.brivolio.features.modals

enum class ModalType {
    FULL, FLOATING
}
