/*
 * Wraps a list of Modal entries as a single container object.
 */
package com.brivolio.brivolio.features.config

data class Modals (
    val modals: List<Modal>
)
