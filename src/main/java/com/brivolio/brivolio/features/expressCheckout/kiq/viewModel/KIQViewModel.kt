/*
 * Drives the identity, knowledge-question, verification-option, proof-of-income and dashboard
 * steps of a checkout flow, sitting between the screens and a repository that returns Rx Singles.
 * Each request method subscribes to one repository call, stores the result in the shared KIQ cache
 * and posts a success or error ResourceHolder to its own LiveData, so a screen observes a holder
 * and then calls the matching method. The verification-option questionnaire is walked locally:
 * getVerificationOptions loads every section, processSelectedAnswer records a choice and moves to
 * the section the chosen option points to, the reset methods step back, and
 * getVerificationOAReqModel gathers the answers into a request. Answers live in selectedIndex on
 * the loaded section objects, so the sections must be loaded before selecting or resetting.
 * Employee type, case id, wizard step, documents, vehicle id, mime type and a pinch-zoom flag are
 * passed straight through to the checkout info manager.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.viewModel

import android.graphics.Bitmap
import android.util.Base64

import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.KiqInterface
import com.brivolio.brivolio.core.cache.RedToGreenInfoInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.interfaces.LogoutCleanableInterface
import com.brivolio.brivolio.features.account.models.Profile
import com.brivolio.brivolio.features.expressCheckout.DashBoardSteps
import com.brivolio.brivolio.features.expressCheckout.DocType
import com.brivolio.brivolio.features.expressCheckout.EXCOInfoInterface
import com.brivolio.brivolio.features.expressCheckout.EmployeeType
import com.brivolio.brivolio.features.expressCheckout.ImageUtils
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.RequestModel.ProofOfIncomeRequestModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.CaseDetailsResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POICaseDetailsResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POICompletePayStubResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POIImageValidationResponseModel
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.ProofOfIncomeResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.DocumentUploadFile
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.KIQAnswersRequestModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.NextSection
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.Option
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.SelectedSection
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.VerificationOARequestModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DashBoardResponse
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DashBoardResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadHubResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.IdentityVerification
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.IdentityVerificationResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.KIQAnswersResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.KIQQuestionsResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Options
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Requirement
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.UploadHubWizardSection
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationOptionsResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationOptionsSection
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationRequirementsResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationType
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStep
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStepStatus
import com.brivolio.brivolio.features.expressCheckout.kiq.service.KiqRepoInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Single

import java.io.ByteArrayOutputStream

class KIQViewModel(private val kiqRepo: KiqRepoInterface, val kiqProvider: KiqInterface,
                   private val EXCOInfoManager: EXCOInfoInterface, private val r2gInfoManager: RedToGreenInfoInterface) : ViewModelBase(), LogoutCleanableInterface {
    /**
     * Used by getTAG and put in front of every error message sent to Crashlytics, so crash reports
     * carry the concrete class name at run time.
     */
    private val TAG: String = this.javaClass.simpleName
    override fun getTAG(): String = TAG

    /**
     * Every holder is a var because onLogoutCleaning swaps in fresh LiveData objects. An observer
     * bound to the old instance gets nothing from later posts, so a screen must read the property
     * again after a reset. Each holder receives either a success with the full response model or
     * an error carrying the throwable's localized message.
     */
    var verificationRequirementsIdentityResourceHolder = MutableLiveData<ResourceHolder<VerificationRequirementsResponseModel>>()
    var verificationRequirementsAfterIdentityResourceHolder = MutableLiveData<ResourceHolder<VerificationRequirementsResponseModel>>()
    var identityRequirementsResourceHolder = MutableLiveData<ResourceHolder<IdentityVerificationResponseModel>>()
    var KIQQuestionsResourceHolder = MutableLiveData<ResourceHolder<KIQQuestionsResponseModel>>()
    var KIQAnswersResourceHolder = MutableLiveData<ResourceHolder<KIQAnswersResponseModel>>()
    var verificationOptionsResourceHolder = MutableLiveData<ResourceHolder<VerificationOptionsResponseModel>>()
    var verificationOptionsAnswersResourceHolder = MutableLiveData<ResourceHolder<ApiBaseModel>>()
    var uploadDocumentsResourceHolder = MutableLiveData<ResourceHolder<DocUploadResponseModel>>()
    var uploadDocumentsListResourceHolder = MutableLiveData<ResourceHolder<DocUploadHubResponseModel>>()
    var userProfile = MutableLiveData<ResourceHolder<Profile>>()
    var dashboardResourceHolder = MutableLiveData<ResourceHolder<DashBoardResponseModel>>()
    var proofOfRequestResourceHolder = MutableLiveData<ResourceHolder<ProofOfIncomeResponseModel>>()
    var caseDetailsResponseHolder = MutableLiveData<ResourceHolder<CaseDetailsResponseModel>>()
    var poiValidateImageResponseHolder = MutableLiveData<ResourceHolder<POIImageValidationResponseModel>>()
    var poiCaseDetailsHolder = MutableLiveData<ResourceHolder<POICaseDetailsResponseModel>>()
    var poiCompletePayStubCaseHolder = MutableLiveData<ResourceHolder<POICompletePayStubResponseModel>>()

    /**
     * Questionnaire sections in server order. These entries are the objects whose selectedIndex
     * stores the answers. The index always points into that section's full options list, and -1 or
     * null means unanswered.
     */
    private var verificationOptionsList = arrayListOf<VerificationOptionsSection>()
    /**
     * The section being shown. Right after loading it is the very same object as the first list
     * entry. After a move it is a new section holding only the options the previous answer allows,
     * so its option positions may not match the list entry's.
     */
    private var currentSection = VerificationOptionsSection()
    /**
     * Position in verificationOptionsList of the section currentSection was built from; it stays
     * -1 until a non-empty options list has loaded.
     */
    private var currentSectionIndex = -1

    // region API Calls

    fun getVerificationRequirementsForIdentity() {
        // Both requirement loaders call the same repository method and cache the requirements the
        // same way. They differ only in the LiveData they post to, so two callers can observe
        // separate results. On error the cached requirements are left as they were.
        addToDisposableBag(kiqRepo.getVerificationRequirements().subscribe({
            // Handle Success
            kiqProvider.requirements = it.data.requirements
            verificationRequirementsIdentityResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            verificationRequirementsIdentityResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    /**
     * Same call and cache write as getVerificationRequirementsForIdentity; only the target holder
     * differs.
     */
    fun getVerificationRequirementsAfterIdentity() {
        addToDisposableBag(kiqRepo.getVerificationRequirements().subscribe({
            // Handle Success
            kiqProvider.requirements = it.data.requirements
            verificationRequirementsAfterIdentityResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            verificationRequirementsAfterIdentityResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun getIdentityVerification() {
        // Caches the identity-verification data, whose attempt counts
        // getDoesUserHaveAnotherAttempt compares, and posts the full response.
        addToDisposableBag(kiqRepo.getIdentityVerification().subscribe({
            // Handle Success
            kiqProvider.identityVerification = it.data
            identityRequirementsResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            identityRequirementsResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun getKiqQuestions() {
        // Only the question list goes into the cache, while the posted success carries the whole
        // response.
        addToDisposableBag(kiqRepo.getKIQQuestions().subscribe({
            // Handle Success
            kiqProvider.kiqQuestions = it.data.questions
            KIQQuestionsResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            KIQQuestionsResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun submitKiqAnswers(request: KIQAnswersRequestModel) {
        // The answer result data is cached before the response is posted; a failed submit leaves
        // the earlier cached answers in place.
        addToDisposableBag(kiqRepo.submitKiqAnswers(request).subscribe({
            // Handle Success
            kiqProvider.kiqAnswers = it.data
            KIQAnswersResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            KIQAnswersResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun getVerificationOptions(verificationType: VerificationType) {
        // The type is mapped through getAppropriateVerificationType, so address and ownership are
        // requested by their short names. These are the same names getVerificationOAReqModel later
        // sends back with the answers.
        addToDisposableBag(kiqRepo.getVerificationOptions(getAppropriateVerificationType(verificationType)).subscribe({
            // Handle Success
            kiqProvider.verificationOptions = it.data.sections
            // ArrayList(...) copies the list but not its elements, so the sections cached on
            // kiqProvider and the ones here are shared objects. Answer indexes written here
            // therefore show in both. On an empty response, currentSection and currentSectionIndex
            // keep whatever an earlier load left.
            verificationOptionsList = ArrayList(it.data.sections)
            if (verificationOptionsList.isNotEmpty()) {
                currentSection = verificationOptionsList.first()
                currentSectionIndex = 0
            }
            verificationOptionsResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            verificationOptionsResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun submitVerificationOptionsAnswers(request: VerificationOARequestModel) {
        // The whole response, not just its data, is cached as the options answer.
        addToDisposableBag(kiqRepo.submitVerificationOptionAnswers(request).subscribe({
            // Handle Success
            kiqProvider.verificationOptionsAnswer = it
            verificationOptionsAnswersResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            verificationOptionsAnswersResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun getUploadDocumentsList() {
        // The whole document hub response is cached and posted; saveDocumentsList is a separate
        // store on the checkout manager.
        addToDisposableBag(kiqRepo.getUploadDocumentsList().subscribe({
            // Handle Success
            kiqProvider.uploadDocumentsList = it
            uploadDocumentsListResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            uploadDocumentsListResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun submitProofOfIncomeRequest(proofOfIncomeRequestModel: ProofOfIncomeRequestModel, caseId: Int) {
        // The case id is sent beside the request body, and the whole response is cached and
        // posted.
        addToDisposableBag(kiqRepo.submitProofOfIncome(proofOfIncomeRequestModel, caseId).subscribe({
            // Handle Success
            kiqProvider.proofOfIncomeResponseModel = it
            proofOfRequestResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            proofOfRequestResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun getDashBoard() {
        // Caches the dashboard response, whose wizard getNextStep reads to find the upcoming
        // steps.
        addToDisposableBag(kiqRepo.getDashBoard().subscribe({
            // Handle Success
            kiqProvider.dashboard = it
            dashboardResourceHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            dashboardResourceHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    //endregion

    //region Validate Image
    private fun validatePOIImage(caseId: Int, request: DocumentUploadFile) {
        // Reached only through validateImageFromBitmap, which first turns a bitmap into the
        // encoded upload file this call sends.
        addToDisposableBag(kiqRepo.validePOIImage(caseId, request).subscribe({
            // Handle Success
            kiqProvider.POIImageValidationResponseModel = it
            poiValidateImageResponseHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            poiValidateImageResponseHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun validateImageFromBitmap(bm: Bitmap, documentName: String, caseId: Int) {
        // The encoding runs synchronously inside getBase64Document before this subscribe, and the
        // returned Single emits as soon as it is subscribed. The validation request therefore
        // starts during this call, and its result arrives on poiValidateImageResponseHolder.
        getBase64Document(bm, documentName).subscribe { new: DocumentUploadFile ->
            validatePOIImage(caseId, new)
        }
    }

    fun poiCompletePayStubCase(caseId: Int) {
        // Sends the pay-stub completion call for the case id, then caches and posts the response,
        // or records and posts the error.
        addToDisposableBag(kiqRepo.POICompletePayStubCase(caseId).subscribe({
            // Handle Success
            kiqProvider.POICompletePayStubResponseModel = it
            poiCompletePayStubCaseHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            poiCompletePayStubCaseHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    fun poiGetCaseDetails(caseId: Int) {
        // Same cache-and-post pattern for the POI case details of the given case id.
        addToDisposableBag(kiqRepo.POIGetCaseDetails(caseId).subscribe({
            // Handle Success
            kiqProvider.POICaseDetailsResponseModel = it
            poiCaseDetailsHolder.postValue(ResourceHolder.success(it))
        }, {
            // Handle Error
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: ${it.localizedMessage}"))
            poiCaseDetailsHolder.postValue(ResourceHolder.error(it.localizedMessage))
        }))
    }

    //endregion

    //region Image Encoding
    fun getBase64Document(bm: Bitmap, documentName: String): Single<DocumentUploadFile> {
        // The work happens eagerly on the calling thread: ImageUtils resizes the bitmap, it is
        // compressed to JPEG at quality 30 out of 100, and the bytes are Base64-encoded with the
        // DEFAULT flag, which wraps lines. The Single only hands over the finished value, so
        // subscribing later does no extra work.
        val resized = ImageUtils.resizeBitmap(bm)
        val outputStream = ByteArrayOutputStream()
        resized.compress(Bitmap.CompressFormat.JPEG, 30, outputStream)
        val imgData = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)

        // ".jpg" is always appended, so "paystub" becomes "paystub.jpg", and a name already ending
        // in .jpg gets the extension twice.
        val docName: String = documentName + ".jpg"

        // The content is a data URI, the JPEG media-type prefix followed by the Base64 text,
        // paired with the file name in the upload model.
        return Single.create { it.onSuccess(DocumentUploadFile(docName, "data:image/jpeg;base64," + imgData)) }
    }
    //endregion


    // region Extensions
    fun getDoesUserHaveAnotherAttempt(data: IdentityVerification): Boolean {
        // The comparison is strict: 2 attempts of 3 allowed gives true, while 3 of 3 gives false.
        return data.numberOfAttempts < data.maxNumberOfAttempts
    }

    fun getKIQRequirement(requirements: List<Requirement>): List<Requirement> {
        // Keeps only identity-verification requirements in their input order; an empty result
        // means none were sent.
        return requirements.filter {
            it.requirementType.requirementTypeKey == VerificationType.IDENTITY_VERIFICATION.type
        }
    }

    fun getVerificationTypeRequirementsList(requirements: List<Requirement>): ArrayList<Requirement> {
        // Returns a list ordered by kind: income first, then ownership, then address verification.
        // Order within each kind follows the input, and every other kind is dropped.
        var index = 0
        val requirementList = arrayListOf<Requirement>()
        val verificationTypeList = arrayListOf<Requirement>()

        // The first pass keeps only the three kinds. The placeholder list built next therefore has
        // exactly one slot per kept requirement, and the three ordering passes together fill every
        // slot.
        requirements.forEach {
            when (it.requirementType.requirementTypeKey) {
                VerificationType.OWNERSHIP.type -> verificationTypeList.add(it)
                VerificationType.ADDRESS_VERIFICATION.type -> verificationTypeList.add(it)
                VerificationType.INCOME.type -> verificationTypeList.add(it)
            }
        }
        (0 until verificationTypeList.size).forEach { _ ->
            requirementList.add(Requirement())
        }

        (0 until verificationTypeList.size).forEach {
            // Each pass scans the kept list for one kind and writes into the next free slot
            // through the shared index. Example: input address, other, ownership, income keeps
            // address, ownership and income, and returns income, ownership, address.
            when (verificationTypeList[it].requirementType.requirementTypeKey) {
                (VerificationType.INCOME).type -> {
                    requirementList[index] = verificationTypeList[it]
                    ++index
                }
            }
        }
        (0 until verificationTypeList.size).forEach {
            when (verificationTypeList[it].requirementType.requirementTypeKey) {
                (VerificationType.OWNERSHIP).type -> {
                    requirementList[index] = verificationTypeList[it]
                    ++index
                }
            }
        }
        (0 until verificationTypeList.size).forEach {
            when (verificationTypeList[it].requirementType.requirementTypeKey) {
                (VerificationType.ADDRESS_VERIFICATION).type -> {
                    requirementList[index] = verificationTypeList[it]
                    ++index
                }
            }
        }

        return requirementList
    }

    fun getNextStep(dashBoardResponse: DashBoardResponse) : List<WizardStep>{
        // Flattens the steps of every wizard section in order and keeps those whose status matches
        // UPNEXT's name, ignoring case; the map is an identity step. The result may be empty or
        // hold several steps, so callers choose which one to use.
        return dashBoardResponse
            .wizard
            .sections
            .map {
                it
            }
            .flatMap {
                it.steps
            }
            .filter {
                it.status.equals(WizardStepStatus.UPNEXT.name, ignoreCase = true)
            }
    }

    fun getDocUploadNext(nextStep: WizardStep): Boolean {
        // True for the payment-schedule, cash-or-financing and document-upload steps. Only the
        // payment-schedule id is matched ignoring case; the other two need an exact match.
        return nextStep.id.equals(DashBoardSteps.PaymentSchedule.id, ignoreCase = true)
            || nextStep.id == DashBoardSteps.CashOrFinancing.id
            || nextStep.id == DashBoardSteps.DocUpload.id
    }

    fun getAppropriateVerificationType(verificationType: VerificationType): String {
        // Address and ownership get short path names, and every other type passes its own type
        // string through unchanged.
        return when (verificationType.type) {
            VerificationType.ADDRESS_VERIFICATION.type -> "address"
            VerificationType.OWNERSHIP.type -> "ownership"
            else -> verificationType.type
        }
    }

    fun resetAllUserSelections() {
        // Clears the answer on every loaded section but leaves currentSection and
        // currentSectionIndex where they are; the else branch of resetAnswerBackTo moves them back
        // itself.
        verificationOptionsList.forEach {
            it.selectedIndex = -1
        }
    }

    private fun getSelectedSectionAnswers(): ArrayList<SelectedSection> {
        val selectedSections = arrayListOf<SelectedSection>()
        verificationOptionsList.forEach {
            // Only answered sections are sent, with null and -1 both meaning unanswered. The
            // stored index points into the full options list, and only the chosen option's id,
            // title and subtitle go into the request.
            if (it.selectedIndex != null && it.selectedIndex != -1) {
                val optionList = arrayListOf<Option>()
                // adds the selected option
                val selectedOption = it.options[it.selectedIndex!!]
                optionList.add(
                    Option(selectedOption.id, selectedOption.title, selectedOption.subTitle)
                )
                val selected = SelectedSection(it.id, it.title, it.subTitle, it.description, it.type, optionList)
                selectedSections.add(selected)
                // Sets the EmployeeType to store
                if (selected.id == "primary-source-of-income") {
                    val selectedOption1 = selected.selectedOptions.first()
                    saveEmployeeTypeBasedOn(selectedOption1)
                }
            }
        }
        return selectedSections
    }

    private fun saveEmployeeTypeBasedOn(selectedOption: Option) {
        // Only the hourly and salary ids save a type; any other option leaves the stored employee
        // type as it was.
        when (selectedOption.id) {
            EmployeeType.Hourly.id -> {
                saveEmployeeType(EmployeeType.Hourly)
            }
            EmployeeType.Salary.id -> {
                saveEmployeeType(EmployeeType.Salary)
            }
        }
    }

    fun getQuestionWithAvailableOptions(): VerificationOptionsSection {
        // Returns the filtered section built by moveToNextSection, or the first loaded section
        // before any move.
        return currentSection
    }

    /**
     * User selected Index - In the array of options what index is the user selecting?
     * User selected Option Id - Option Id of the user selection
     */
    fun processSelectedAnswer(userSelectedIndex: Int, userSelectedOptionId: String, isPickerOption: Boolean = false) {
        // -1 means the screen could not find the choice among the options; it is logged and
        // nothing changes.
        if (userSelectedIndex == -1) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Verification: Could not process selection, user selection is not available in options!"))
            return
        }
        // Writes the raw position. Before any move currentSection is the list entry itself, so
        // this also writes the list until the lines below overwrite it.
        currentSection.selectedIndex = userSelectedIndex
        // Positions in a filtered section differ from positions in the full list, so a non-picker
        // choice is looked up by option id. Example: full options a, b, c with only a and c
        // allowed; choosing c gives position 1 here, and the lookup stores 2 on the list entry.
        // Picker choices use the position as given.
        val selectedIndex = if (isPickerOption) {
            userSelectedIndex
        } else {
            getSelectedIndex(userSelectedOptionId)
        }

        if (currentSectionIndex != -1) {
            verificationOptionsList[currentSectionIndex].selectedIndex = selectedIndex
        }
        // The next section comes from the option at the raw position in the shown section. If that
        // option has no next section, currentSection stays as it is. A position past the end is
        // only logged.
        if (userSelectedIndex < currentSection.options.size) {
            val option = currentSection.options[userSelectedIndex]
            val nextSection = option.nextSection
            if (nextSection != null) {
                moveToNextSection(nextSection)
            }
        } else {
            FirebaseCrashlytics.getInstance().recordException(Exception("Verification: Could not process selection, user selection is outside of available options!"))
        }
    }

    /**
     * These accessors keep no state in this class; they read and write the checkout info manager,
     * and onLogoutCleaning here does not clear them.
     */
    fun saveEmployeeType(employeeType: EmployeeType) {
        EXCOInfoManager.saveEmployeeType(employeeType)
    }

    fun getEmployeeType(): EmployeeType {
        return EXCOInfoManager.employeeType
    }

    fun saveCaseID(caseId: Int) {
        EXCOInfoManager.saveCaseID(caseId)
    }

    fun getCaseID(): Int {
        return EXCOInfoManager.caseID
    }

    fun saveCurrentWizardStep(step: WizardStep) {
        EXCOInfoManager.saveCurrentWizardStep(step)
    }

    fun getCurrentWizardStep() : WizardStep {
        return EXCOInfoManager.currentWizardStep
    }

    private fun getSelectedIndex(userSelectedOptionId: String): Int {
        // Returns -1 when no section is current or no option has the id; the first match wins.
        if (currentSectionIndex == -1) {
            return -1
        }
        val currentOptions = verificationOptionsList[currentSectionIndex].options
        currentOptions.forEachIndexed { idx, item ->
            if (item.id == userSelectedOptionId) {
                return idx
            }
        }
        return -1
    }

    private fun moveToNextSection(nextSection: NextSection) {
        // Finds the section with the matching id; with no match nothing changes. Options come from
        // that section's full list: none when availableOptionIds is null or empty, all when its
        // first entry is "all", otherwise those listed, kept in the section's own order. Example:
        // options a, b, c with ids c, a give a, c.
        verificationOptionsList.forEachIndexed { idx, item ->
            if (item.id == nextSection.id) {
                val availableOptions = nextSection.availableOptionIds
                val options = arrayListOf<Options>()
                if (!availableOptions.isNullOrEmpty()) {
                    if (availableOptions.first() == "all") {
                        item.options.forEach { filteredOption -> options.add(filteredOption) }
                    } else {
                        item.options.forEach { filteredOption ->
                            if (availableOptions.contains(filteredOption.id)) {
                                options.add(filteredOption)
                            }
                        }
                    }
                }
                // A new section object is built, so filtering never shrinks the options held by
                // the list entry, and later lookups by id still see every option.
                currentSection = VerificationOptionsSection(item.id, item.title, item.description, item.subTitle, item.type, item.layout, options)
                currentSectionIndex = idx
                return
            }
        }
    }

    /**
     * The red-to-green flag comes from its own info manager, while the checkout flag below comes
     * from the checkout manager.
     */
    fun isR2GFeaturedEnabled(): Boolean {
        return r2gInfoManager.isRedToGreenEnabled()
    }

    fun isEXCOFeatureEnabled(): Boolean {
        return EXCOInfoManager.isEXCOEnabled
    }

    fun getCurrentSectionIndex(): Int {
        return currentSectionIndex
    }

    fun handleBackPressed(backSectionIndex: Int) {
        // Going back is a reset to the given section position.
        resetAnswerBackTo(backSectionIndex)
    }

    fun resetAnswerBackTo(position: Int) {
        // For a position above zero, answers from the last section down to that position are
        // cleared, then the section just before is read again. If it still has an answer, that
        // option's next section becomes current. Example with four sections and position 2:
        // sections 3 and 2 are cleared, and section 1's chosen option sets the current section; if
        // section 1 has no answer, currentSection is left unchanged. A position at or past the
        // list size clears nothing.
        if (position > 0) {
            for (i in verificationOptionsList.size - 1 downTo position) {
                verificationOptionsList[i].selectedIndex = -1
            } // Reset to -1
            val back = position - 1
            if (back >= 0 && back < verificationOptionsList.size) {
                val section = verificationOptionsList[back]
                section.selectedIndex?.let { selected ->
                    if (selected != -1) {
                        section.options[selected].nextSection?.let { nextSection ->
                            moveToNextSection(nextSection)
                        }
                    }
                }
            }
        } else {
            // Any position of zero or below clears every answer and returns to the first section. This
            // needs the options to be loaded, because first() throws on an empty list.
            resetAllUserSelections()
            currentSection = verificationOptionsList.first()
            currentSectionIndex = 0
        }
    }

    fun getVerificationType(): String? {
        // Returns null when nothing is loaded, otherwise the first section's type.
        if (verificationOptionsList.isEmpty()) {
            return null
        }
        return verificationOptionsList.first().type
    }

    fun getVerificationOAReqModel(currentVerificationType: VerificationType): VerificationOARequestModel {
        // Sends the mapped type name with the collected answers, so calling this also triggers the
        // employee-type save inside getSelectedSectionAnswers.
        return VerificationOARequestModel(getAppropriateVerificationType(currentVerificationType), getSelectedSectionAnswers())
    }

    fun saveDocumentsList(docUploadHubResponseModel: DocUploadHubResponseModel) {
        EXCOInfoManager.saveDocumentsList(docUploadHubResponseModel)
    }

    fun getDocumentsList(): DocUploadHubResponseModel{
        return EXCOInfoManager.documentsList
    }

    fun saveCurrentVehicleId(ownedVehicleId: String?) {
        // A null id is stored as an empty string, so getCurrentVehicleId returns a string even
        // when no vehicle was given.
        EXCOInfoManager.currentVehicleId = ownedVehicleId ?: ""
    }

    fun getCurrentVehicleId(): String {
        return EXCOInfoManager.currentVehicleId
    }

    fun resetViewModelData() {
        // Runs the same reset as the logout path.
        onLogoutCleaning()
    }

    override fun onLogoutCleaning() {
        // Replaces the holders instead of clearing their values, so a screen that reads a property
        // again gets a holder with no pending result. The loaded sections, the current section and
        // the cache are not touched here.
        verificationRequirementsIdentityResourceHolder = MutableLiveData()
        verificationRequirementsAfterIdentityResourceHolder = MutableLiveData()
        identityRequirementsResourceHolder = MutableLiveData()
        KIQQuestionsResourceHolder = MutableLiveData()
        KIQAnswersResourceHolder = MutableLiveData()
        verificationOptionsResourceHolder = MutableLiveData()
        verificationOptionsAnswersResourceHolder = MutableLiveData()
        uploadDocumentsResourceHolder = MutableLiveData()
        uploadDocumentsListResourceHolder = MutableLiveData()
        userProfile = MutableLiveData()
        dashboardResourceHolder = MutableLiveData()
        proofOfRequestResourceHolder = MutableLiveData()
        caseDetailsResponseHolder  = MutableLiveData()
        poiValidateImageResponseHolder = MutableLiveData()
        poiCaseDetailsHolder = MutableLiveData()
    }

    fun saveMimeType(docType: DocType) {
        EXCOInfoManager.saveMimeType(docType)
    }

    fun getMimeType(): DocType {
        // Falls back to DocType.Bitmap when no mime type was saved.
        return EXCOInfoManager.mimeType ?: DocType.Bitmap
    }

    fun hasSeenPinchZoom(): Boolean {
        return EXCOInfoManager.hasSeenPinchZoom
    }

    fun saveHasSeenPinchZoom(hasSeen: Boolean) {
        EXCOInfoManager.hasSeenPinchZoom(hasSeen)
    }

    //endregion
}
