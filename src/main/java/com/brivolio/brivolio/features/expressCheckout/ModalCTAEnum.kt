package com.brivolio.brivolio.features.expressCheckout

/**
 * Which control closed a modal dialog: its first or second button, or its close icon. id is what a
 * modal activity returns in its "cta_result" extra (0 means none).
 */
enum class ModalCTAEnum(val id: Int) {
    CTA1(1),
    CTA2(2),
    Close(3)
}
