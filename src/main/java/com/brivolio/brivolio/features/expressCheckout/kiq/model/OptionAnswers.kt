/*
 * Pairs a position with a selected index; both default to zero.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model

class OptionAnswers(
    val position: Int = 0,
    val selectedIndex: Int = 0
)
