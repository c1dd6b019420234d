/*
 * id is the Int form of each control, with 0 for Close.
 */
package com.brivolio.brivolio.features.expressCheckout

/**
 * The modal control that was tapped, handed back to the modal's caller as its id ("cta_result").
 */
enum class ModalCTAEnum(val id: Int) {
    Close(0),
    CTA1(1),
    CTA2(2)
}
