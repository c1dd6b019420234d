/*
 * Bundles order state, header, message board and wizard data, each defaulting so no arguments are
 * needed.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels

import java.io.Serializable

data class DashBoardResponse(
    val orderState: String = "",
    val header: DashboardHeader = DashboardHeader(),
    val messageBoard: DashBoardMessageBoard = DashBoardMessageBoard(),
    val wizard: UploadHubWizardData = UploadHubWizardData()
) : Serializable
