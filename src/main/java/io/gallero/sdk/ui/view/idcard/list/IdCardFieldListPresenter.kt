/*
 * Collects the fields of an ID card or passport from a scanning session while the view is resumed,
 * keeping for each field type the reading with the highest text confidence. From the merged fields
 * it derives an average confidence and a scanning step for the view. resume sets up the state and
 * subscribes to scan results and the ready signal, and pause drops those subscriptions.
 * processIdCardScanResult and clearClick rewrite the state's fields, average, step and previous
 * type, and the scan handlers expect resume to have created the state first. On submit, the photo
 * and signature fields, if allowed, go through the save use case, and the fields are mapped to a
 * passport or ID card result that is sent to the navigator.
 */
package io.gallero.sdk.ui.view.idcard.list

import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.idcardscanner.IdScanResult
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.idcard.IdCardScanningSession
import io.gallero.sdk.ui.view.idcard.entity.IdCardImagesResult
import io.gallero.sdk.ui.view.idcard.entity.IdCardScanningResult
import io.gallero.sdk.ui.view.idcard.entity.IdCardTextFieldResult
import io.gallero.sdk.ui.view.idcard.interactor.SaveIdCardImagesUseCase
import io.gallero.sdk.util.log.LoggerProvider
import javax.inject.Inject

class IdCardFieldListPresenter @Inject constructor(

    private val navigator: Navigator,
    private val idCardScanningSession: IdCardScanningSession,
    private val saveIdCardImagesUseCase: SaveIdCardImagesUseCase

) : CrossViewStatePresenter<IIdCardFieldListView.State, IIdCardFieldListView>(),
    IIdCardFieldListView.Listener {

    /**
     * Navigation event carrying the final mapped result, sent only after a successful save in
     * submitButtonClick.
     */
    data class IdCardScanFinished(val idCardScanningResult: IdCardScanningResult)

    /**
     * Holds every Rx subscription, including a save started by submitButtonClick, so pause
     * disposes that save too and it will not navigate.
     */
    private val subscriptions: CompositeDisposable = CompositeDisposable()

    /**
     * While true, incoming scan results are dropped so the collected fields stay fixed while
     * details are shown.
     */
    private var detailsOpened = false

    /**
     * Both flags start false, so neither image is passed to the save use case unless a setter
     * enables it; they are read at submit time.
     */
    private var savePhotoImageAllowed = false
    private var saveSignatureImageAllowed = false

    override fun resume(view: IIdCardFieldListView) {
        super.resume(view)
        view.setListener(this)
        // State is created only once, so fields collected before a pause survive the next resume.
        if (state == null) {
            updateState(IIdCardFieldListView.State.DEFAULT)
        }

        subscriptions.add(
            idCardScanningSession
                .observeIdCardScanningResults()
                .filter { it.documentType != IdScanResult.DocumentType.Junk }
                .subscribe(
                    ::processIdCardScanResult,
                    LoggerProvider.getLogger()::logException
                )
        )

        subscriptions.add(
            idCardScanningSession
                .observeScanReadyState()
                .subscribe(
                    ::processScanningState,
                    LoggerProvider.getLogger()::logException
                )
        )
    }

    /**
     * Only the move from NOT_READY to INITIAL is made; a false signal or any later step is
     * ignored, so scanning progress is never reset here.
     */
    private fun processScanningState(started: Boolean) {
        if (
            state!!.scanningStep.value == IIdCardFieldListView.ScanningStep.NOT_READY
            && started
        ) {
            state!!.scanningStep.onNext(IIdCardFieldListView.ScanningStep.INITIAL)
        }
    }

    private fun processIdCardScanResult(newItem: IdScanResult) {
        if (detailsOpened) return // do not update anything if we have opened details

        val previousType = state!!.previousScannedType.value
        // Results of a different document type are dropped until clearClick resets the type to
        // Junk.
        if (!isTypeProcessable(previousType, newItem)) return

        // Merges into a copy and publishes it with onNext, rather than changing the map the state
        // currently holds.
        val fields = state!!.idCardFields.value!!.toMutableMap()
        for (field in newItem.fields) {
            // The new reading replaces the stored one when its confidence is equal or higher, e.g.
            // stored Surname 0.7 and new 0.8 gives replaced, new 0.6 gives kept.
            if (fields[field.type] == null || fields[field.type]!!.textConfidence <= field.textConfidence) {
                fields[field.type] = field
            }
        }

        val averageConfidence: Double = calculateConfidence(fields)

        state!!.averageConfidence.onNext(averageConfidence)
        // previousScannedType is written only afterwards, so calculateCurrentStep sees the type
        // from before this result; e.g. the first result after Junk yields INITIAL even with
        // fields present.
        state!!.scanningStep.onNext(calculateCurrentStep(fields, averageConfidence))
        state!!.idCardFields.onNext(fields)
        state!!.previousScannedType.onNext(newItem.documentType)
    }

    /**
     * Because && binds tighter than ||, the third clause means both types are German ID sides, so
     * front and back merge into one field set; e.g. previous DePassport and new DeIdFront is
     * rejected.
     */
    private fun isTypeProcessable(
        previousType: IdScanResult.DocumentType,
        newItem: IdScanResult
    ): Boolean {
        return previousType == IdScanResult.DocumentType.Junk
                || previousType == newItem.documentType
                || listOf(IdScanResult.DocumentType.DeIdBack, IdScanResult.DocumentType.DeIdFront).contains(previousType)
                && listOf(IdScanResult.DocumentType.DeIdBack, IdScanResult.DocumentType.DeIdFront).contains(newItem.documentType)
    }

    /**
     * All thresholds are strictly above 0.9. For an ID, Surname plus MRZ at 0.95 gives ALL_DONE,
     * MRZ alone at 0.95 gives BACK_DONE, MRZ at 0.8 gives SCANNING_BACK, and no MRZ at 0.92 gives
     * FRONT_DONE.
     */
    private fun calculateCurrentStep(
        value: Map<IdScanResult.Field.Type, IdScanResult.Field>,
        confidence: Double
    ) = if (value.isEmpty()) {
        IIdCardFieldListView.ScanningStep.INITIAL
    } else {
        when (state!!.previousScannedType.value) {
            IdScanResult.DocumentType.DeIdFront,
            IdScanResult.DocumentType.DeIdBack -> {
                val hasName = value.containsKey(IdScanResult.Field.Type.Surname)
                val hasMrz = value.containsKey(IdScanResult.Field.Type.MRZ)
                when {
                    hasName && hasMrz && confidence > 0.9 -> IIdCardFieldListView.ScanningStep.ALL_DONE
                    hasMrz && confidence > 0.9 -> IIdCardFieldListView.ScanningStep.BACK_DONE
                    hasMrz -> IIdCardFieldListView.ScanningStep.SCANNING_BACK
                    confidence > 0.9 -> IIdCardFieldListView.ScanningStep.FRONT_DONE
                    else -> IIdCardFieldListView.ScanningStep.SCANNING_FRONT
                }
            }
            IdScanResult.DocumentType.Junk -> IIdCardFieldListView.ScanningStep.INITIAL
            IdScanResult.DocumentType.DePassport -> {
                when {
                    confidence > 0.9 -> IIdCardFieldListView.ScanningStep.ALL_DONE
                    else -> IIdCardFieldListView.ScanningStep.SCANNING_FRONT
                }
            }
        }
    }


    /**
     * Averages textConfidence over the remaining fields, e.g. Surname 0.9, MRZ 1.0 and Photo 0.2
     * gives (0.9 + 1.0) / 2 = 0.95. If nothing remains, average() returns NaN, every "> 0.9" test
     * fails, and the step stays below done.
     */
    private fun calculateConfidence(value: Map<IdScanResult.Field.Type, IdScanResult.Field>): Double {
        // exclude not mandatory fields like Height and Photo etc from calculation
        return value
            .filter {
                !listOf(
                    IdScanResult.Field.Type.Height,
                    IdScanResult.Field.Type.Pseudonym,
                    IdScanResult.Field.Type.MaidenName,
                    IdScanResult.Field.Type.Signature,
                    IdScanResult.Field.Type.Photo
                ).contains(it.key)
            }
            .map { it.value.textConfidence }
            .average()
    }

    override fun pause() {
        super.pause()
        // clear rather than dispose keeps the container usable, so resume can add new
        // subscriptions after each pause.
        subscriptions.clear()
    }

    override fun submitButtonClick() {
        // Fields and type are read at click time, so results arriving during the save do not
        // change what is mapped.
        val currentState = state!!.idCardFields.value
        val type = state!!.previousScannedType.value
        subscriptions.add(
            saveIdCardImagesUseCase.saveIdCardFields(
                getPhotoFieldIfAllowed(currentState),
                getSignatureFieldIfAllowed(currentState)
            ).subscribe({
                // mapResult returns null for Junk, in which case nothing is navigated to.
                it.mapResult(currentState, type)?.let {
                    navigator.navigate(IdCardScanFinished(it))
                }
            }, LoggerProvider.getLogger()::logException)
        )
    }

    /**
     * Returns null when saving is not allowed or no Photo field was scanned.
     */
    private fun getPhotoFieldIfAllowed(state: Map<IdScanResult.Field.Type, IdScanResult.Field>): IdScanResult.Field? {
        return if (savePhotoImageAllowed) {
            state[IdScanResult.Field.Type.Photo]
        } else null
    }

    private fun getSignatureFieldIfAllowed(state: Map<IdScanResult.Field.Type, IdScanResult.Field>): IdScanResult.Field? {
        return if (saveSignatureImageAllowed) {
            state[IdScanResult.Field.Type.Signature]
        } else null
    }

    /**
     * photoUri and signatureUri come from the save result receiver. Both German ID sides map to
     * the same GermanyIdCard, because their fields were merged.
     */
    private fun IdCardImagesResult.mapResult(
        currentState: Map<IdScanResult.Field.Type, IdScanResult.Field>,
        type: IdScanResult.DocumentType
    ): IdCardScanningResult? {
        return when (type) {
            IdScanResult.DocumentType.Junk -> {
                null
            }
            IdScanResult.DocumentType.DePassport -> {
                IdCardScanningResult.GermanyPassportCard(
                    documentNumber = currentState.toTextField(IdScanResult.Field.Type.ID),
                    lastNames = currentState.toTextField(IdScanResult.Field.Type.Surname),
                    firstNames = currentState.toTextField(IdScanResult.Field.Type.GivenNames),
                    birthDate = currentState.toTextField(IdScanResult.Field.Type.BirthDate),
                    nationality = currentState.toTextField(IdScanResult.Field.Type.Nationality),
                    expirationDate = currentState.toTextField(IdScanResult.Field.Type.ExpiryDate),
                    mrz = currentState.toTextField(IdScanResult.Field.Type.MRZ),

                    faceImage = photoUri,
                    signatureImage = signatureUri,

                    maidenName = currentState.toTextField(IdScanResult.Field.Type.MaidenName),
                    birthplace = currentState.toTextField(IdScanResult.Field.Type.Birthplace),
                    dateOfIssue = currentState.toTextField(IdScanResult.Field.Type.IssueDate),
                    issuingAuthority = currentState.toTextField(IdScanResult.Field.Type.IssuingAuthority),
                    passportType = currentState.toTextField(IdScanResult.Field.Type.PassportType),
                    countryOfIssue = currentState.toTextField(IdScanResult.Field.Type.CountryCode),
                    gender = currentState.toTextField(IdScanResult.Field.Type.Gender)
                )
            }
            IdScanResult.DocumentType.DeIdFront,
            IdScanResult.DocumentType.DeIdBack -> {
                IdCardScanningResult.GermanyIdCard(
                    idNumber = currentState.toTextField(IdScanResult.Field.Type.ID),
                    lastNames = currentState.toTextField(IdScanResult.Field.Type.Surname),
                    firstNames = currentState.toTextField(IdScanResult.Field.Type.GivenNames),
                    birthDate = currentState.toTextField(IdScanResult.Field.Type.BirthDate),
                    nationality = currentState.toTextField(IdScanResult.Field.Type.Nationality),
                    expirationDate = currentState.toTextField(IdScanResult.Field.Type.ExpiryDate),
                    mrz = currentState.toTextField(IdScanResult.Field.Type.MRZ),

                    faceImage = photoUri,
                    signatureImage = signatureUri,

                    birthplace = currentState.toTextField(IdScanResult.Field.Type.Birthplace),
                    pin = currentState.toTextField(IdScanResult.Field.Type.PIN),
                    eyeColor = currentState.toTextField(IdScanResult.Field.Type.EyeColor),
                    height = currentState.toTextField(IdScanResult.Field.Type.Height),
                    dateOfIssue = currentState.toTextField(IdScanResult.Field.Type.IssueDate),
                    issuingAuthority = currentState.toTextField(IdScanResult.Field.Type.IssuingAuthority),
                    address = currentState.toTextField(IdScanResult.Field.Type.Address),
                    pseudonym = currentState.toTextField(IdScanResult.Field.Type.Pseudonym)
                )
            }
        }
    }

    /**
     * Returns null when the field type is absent or its text is null; otherwise copies the text
     * with its confidence.
     */
    private fun Map<IdScanResult.Field.Type, IdScanResult.Field>.toTextField(fieldType: IdScanResult.Field.Type): IdCardTextFieldResult? {
        return this[fieldType]?.let {
            if (it.text != null) {
                IdCardTextFieldResult(
                    text = it.text!!,
                    confidence = it.textConfidence
                )
            } else null
        }
    }

    /**
     * Resets to the starting values; setting the type to Junk lets the next result of any document
     * type be accepted.
     */
    override fun clearClick() {
        state!!.let {
            it.averageConfidence.onNext(0.0)
            it.scanningStep.onNext(IIdCardFieldListView.ScanningStep.INITIAL)
            it.previousScannedType.onNext(IdScanResult.DocumentType.Junk)
            it.idCardFields.onNext(mapOf())
        }
    }

    /**
     * Called by the view; pairs with detailsClosed to pause and resume field updates.
     */
    override fun detailsOpened() {
        detailsOpened = true
    }

    override fun detailsClosed() {
        detailsOpened = false
    }

    /**
     * Can be set at any time before submit, since the flag is read only in submitButtonClick.
     */
    fun setSavePhotoImageAllowed(allowed: Boolean) {
        savePhotoImageAllowed = allowed
    }

    fun setSaveSignatureImageAllowed(allowed: Boolean) {
        saveSignatureImageAllowed = allowed
    }


}
