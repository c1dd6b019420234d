/*
 * Holds the texts, color resource and action flag of a reg status card; by default every text is
 * empty and isActionCard is false.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.brivolio.brivolio.R

data class RegStatusCard(
    val regStatus: String = "",
    val regStatusColor: Int = R.color.mountain_meadow,
    val regStatusMsg: String = "",
    val regStatusAction: String = "",
    val regStatusSec: String = "",
    val isActionCard: Boolean = false
)
