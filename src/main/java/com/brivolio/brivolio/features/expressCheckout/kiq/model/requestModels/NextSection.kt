/*
 * A serializable section id with optional option ids, where the default null is distinct from an
 * empty list.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels

import java.io.Serializable

data class NextSection(
    val id: String = "",
    val availableOptionIds: List<String>? = null
): Serializable
