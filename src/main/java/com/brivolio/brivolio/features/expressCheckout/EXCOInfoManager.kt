/*
 * Every property reads SharedPreferences on each access, and every save method writes with
 * apply(), so the class keeps no copy of its own. A read straight after a save already sees the
 * new value. Enums are stored by name and objects as Gson JSON strings.
 */
package com.brivolio.brivolio.features.expressCheckout

import android.content.SharedPreferences
import com.brivolio.brivolio.core.extensions.getGsonStoredObject
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadHubResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStep
import com.google.gson.Gson

/**
 * Keeps what the express checkout screens hand on to each other (the underwriting case, the
 * document step being uploaded and its kind, the document list, the customer's pay type) and the
 * express checkout feature flag, in the app's preferences. Until a value is saved it reads as
 * empty: no case (0), an empty step and list, a bitmap, a salaried customer.
 */
class EXCOInfoManager(val cache: SharedPreferences) : EXCOInfoInterface {
    /**
     * Keys within the shared preferences; the exco prefix keeps them apart from other keys stored
     * there.
     */
    private val CURRENT_VEHICLE_ID = "excoCurrentVehicleId"
    private val CASE_ID = "excoCaseId"
    private val MIME_TYPE = "excoMimeType"
    private val HAS_SEEN_PINCH_ZOOM = "excoHasSeenPinchZoom"
    private val EMPLOYEE_TYPE = "excoEmployeeType"
    private val CURRENT_WIZARD_STEP = "excoCurrentWizardStep"
    private val DOCUMENTS_LIST = "excoDocumentsList"
    private val EXCO_ENABLED = "excoEnabled"

    /**
     * The only read-write property. Setting it writes straight through, and a null from getString
     * reads as empty.
     */
    override var currentVehicleId: String
        get() = cache.getString(CURRENT_VEHICLE_ID, "") ?: ""
        set(value) = cache.edit().putString(CURRENT_VEHICLE_ID, value).apply()

    override val caseID: Int
        get() = cache.getInt(CASE_ID, 0)

    /**
     * valueOf needs the stored text to be a current DocType name. Renaming a constant makes a
     * value saved earlier throw IllegalArgumentException when read.
     */
    override val mimeType: DocType
        get() = DocType.valueOf(cache.getString(MIME_TYPE, null) ?: DocType.Bitmap.name)

    override val hasSeenPinchZoom: Boolean
        get() = cache.getBoolean(HAS_SEEN_PINCH_ZOOM, false)

    override val employeeType: EmployeeType
        get() = EmployeeType.valueOf(cache.getString(EMPLOYEE_TYPE, null) ?: EmployeeType.Salary.name)

    /**
     * Parsed anew from the JSON that saveCurrentWizardStep wrote, so each read returns a new
     * object. Changing the returned object changes nothing stored.
     */
    override val currentWizardStep: WizardStep
        get() = cache.getGsonStoredObject(CURRENT_WIZARD_STEP, WizardStep::class.java) as WizardStep? ?: WizardStep()

    override val documentsList: DocUploadHubResponseModel
        get() = cache.getGsonStoredObject(DOCUMENTS_LIST, DocUploadHubResponseModel::class.java) as DocUploadHubResponseModel?
            ?: DocUploadHubResponseModel()

    override val isEXCOEnabled: Boolean
        get() = cache.getBoolean(EXCO_ENABLED, false)

    /**
     * Shares its name with the property above: the property reads the flag and this function
     * writes it.
     */
    override fun hasSeenPinchZoom(hasSeen: Boolean) {
        cache.edit().putBoolean(HAS_SEEN_PINCH_ZOOM, hasSeen).apply()
    }

    override fun saveCaseID(caseID: Int) {
        cache.edit().putInt(CASE_ID, caseID).apply()
    }

    override fun saveMimeType(mimeType: DocType) {
        cache.edit().putString(MIME_TYPE, mimeType.name).apply()
    }

    override fun saveEmployeeType(empType: EmployeeType) {
        cache.edit().putString(EMPLOYEE_TYPE, empType.name).apply()
    }

    /**
     * The whole step goes in as one JSON string. Reads see later changes to the object only after
     * it is saved again.
     */
    override fun saveCurrentWizardStep(currentStep: WizardStep) {
        cache.edit().putString(CURRENT_WIZARD_STEP, Gson().toJson(currentStep)).apply()
    }

    override fun saveDocumentsList(docsList: DocUploadHubResponseModel) {
        cache.edit().putString(DOCUMENTS_LIST, Gson().toJson(docsList)).apply()
    }

    override fun setEXCOEnabledFlag(setFlag: Boolean) {
        cache.edit().putBoolean(EXCO_ENABLED, setFlag).apply()
    }
}
