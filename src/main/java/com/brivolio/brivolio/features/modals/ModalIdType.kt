/*
 * Ids naming the screens on which a modal can appear.
 */
package com.brivolio.brivolio.features.modals

enum class ModalIdType(val modalId: String) {
    MODAL_HOME("modal_home"),
    MODAL_LOANS("modal_loans"),
    MODAL_SRP("modal_srp"),
    MODAL_VDP("modal_vdp")
}
