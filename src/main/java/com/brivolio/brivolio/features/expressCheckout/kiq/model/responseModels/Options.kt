/*
 * Describes a selectable entry by id, with an optional title, subtitle and NextSection.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.NextSection
import java.io.Serializable

/**
 * Only id is non-null, and it defaults to an empty string.
 */
data class Options
    (
    val id: String = "",
    val nextSection: NextSection? = null,
    val title: String? = null,
    val subTitle: String? = null
) : Serializable
