/*
 * Wraps a Requirement list that has no default, so it must always be passed.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class Requirements(
    val requirements: List<Requirement>
) : Serializable
