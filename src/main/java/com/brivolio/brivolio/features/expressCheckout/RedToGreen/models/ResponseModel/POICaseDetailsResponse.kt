/*
 * Describes a POI case: whether Plaid attachment is allowed, its documents and survey details, its
 * completion flag, required income and category key.
 */
package com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel

import java.io.Serializable

/**
 * Both lists default to empty ArrayLists, so a default-built instance holds empty collections.
 */
data class POICaseDetailsResponse(
    val allowPlaidAttach: Boolean = false,
    val documents: List<POIDocument> = arrayListOf<POIDocument>(),
    val isCompleted: Boolean = false,
    val requiredIncome: Int = 0,
    val providedInformationTypeCategoryKey: String = "",
    val surveyDetails: List<SurveyDetail> = arrayListOf<SurveyDetail>(),
) : Serializable
