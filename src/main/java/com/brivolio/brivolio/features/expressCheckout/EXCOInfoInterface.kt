/*
 * Declares the express-checkout state a holder must expose, with each read-only value paired to a
 * save or set method. currentVehicleId is the only value that is directly writable.
 */
package com.brivolio.brivolio.features.expressCheckout

import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadHubResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStep

interface EXCOInfoInterface {
    var currentVehicleId: String
    val caseID: Int
    val mimeType: DocType
    val hasSeenPinchZoom: Boolean
    val employeeType: EmployeeType
    val currentWizardStep: WizardStep
    val documentsList: DocUploadHubResponseModel
    val isEXCOEnabled: Boolean

    /**
     * This setter shares its name with the hasSeenPinchZoom property and records the flag that the
     * property returns.
     */
    fun hasSeenPinchZoom(hasSeen: Boolean)
    fun saveCaseID(caseID: Int)
    fun saveMimeType(mimeType: DocType)
    fun saveEmployeeType(empType: EmployeeType)
    fun saveCurrentWizardStep(currentStep: WizardStep)
    fun saveDocumentsList(docsList: DocUploadHubResponseModel)
    fun setEXCOEnabledFlag(setFlag: Boolean)
}
