/*
 * Reads a passport chip over NFC by first waiting for a scanned MRZ from the shared
 * MrzScanningSession and turning its document code, birth date and expiry date into a
 * PassportNfcKey. With the key stored, a tapped Tag is read on the background scheduler, and the
 * DG1 and DG2 fields are mapped into a result, with the face image optionally saved first; the
 * result is then passed to the navigator. Progress is kept in the view state's step value, which
 * moves from MRZ to NFC_READY to LOADING_DATA and then to ERROR or AUTH_ERROR on failure. resume
 * must run before any other call, because every method dereferences the state with !! and the
 * subscriptions live in one composite that pause clears.
 */
package io.gallero.sdk.ui.view.nfc

import android.net.Uri
import android.nfc.Tag
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.nfcscanner.passport.NFCDatagroupDG1FieldName
import io.gallero.nfcscanner.passport.NFCDatagroupDG2FieldName
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import io.gallero.sdk.nfcscanner.passport.PassportNfcKey
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.mrz.MrzScanningSession
import io.gallero.sdk.ui.view.nfc.entity.Dg1ScanningResult
import io.gallero.sdk.ui.view.nfc.entity.Dg2ScanningResult
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase
import io.gallero.sdk.ui.view.nfc.interactor.NfcPassportException
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase
import io.gallero.sdk.util.log.LoggerProvider
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

class NfcPassportPresenter @Inject constructor(
        private val navigator: Navigator,
        @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
        private val checkNfcStateUseCase: CheckNfcStateUseCase,
        private val processNfcTagUseCase: ProcessNfcTagUseCase,
        private val saveNfcPassportImageUseCase: SaveNfcPassportImageUseCase,
        private val mrzScanningSession: MrzScanningSession
) : CrossViewStatePresenter<INfcPassportView.State, INfcPassportView>(), INfcPassportView.Listener {

    /**
     * Payloads handed to the navigator: NfcScanned carries the mapped chip data, MrzProcessed the
     * raw MRZ result that produced the key.
     */
    data class NfcScanned(val nfcPassportData: NfcPassportScanningResult)
    data class MrzProcessed(val mrzRecognitionResult: MRZRecognitionResult)

    /**
     * MRZ date fields are parsed as day.month.two-digit-year, so "12.03.85" becomes 12 March 1985;
     * SimpleDateFormat places a two-digit year within 80 years before and 20 years after the
     * current time.
     */
    private val inputDateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)
    private val subscriptions = CompositeDisposable()

    /**
     * Starts false, so the DG2 face image is not saved unless setSavePhotoImageAllowed(true) is
     * called.
     */
    private var savePhotoImageAllowed = false

    /**
     * The default state is set only when none exists, so the step and key survive a pause and
     * resume; each resume subscribes to MRZ results again and refreshes the NFC adapter state.
     */
    override fun resume(view: INfcPassportView) {
        super.resume(view)
        view.setListener(this)
        if (state == null) updateState(INfcPassportView.State.DEFAULT)
        subscriptions.add(mrzScanningSession.observeMrzScanningResults()
                .subscribe { recognitionResult -> processMrzResult(recognitionResult) })
        updateNfcState()
    }

    private fun processMrzResult(recognitionResult: MRZRecognitionResult) {
        // MRZ results are acted on only in the MRZ step, so results still arriving after a key was
        // built are ignored.
        if (state!!.step.value == INfcPassportView.NfcScanStep.MRZ) {
            val number = recognitionResult.fields.firstOrNull { it.name == MRZFieldName.DocumentCode }?.value
            val birthday = recognitionResult.fields.firstOrNull { it.name == MRZFieldName.DateOfBirth }?.value
            val expiryDate = recognitionResult.fields.firstOrNull { it.name == MRZFieldName.DateOfExpiry }?.value
            // If any of the three fields is missing, nothing changes and the presenter stays in
            // MRZ for the next result.
            if (number != null && birthday != null && expiryDate != null) {
                // An unparsable date is swallowed, so the step stays MRZ and the next recognition
                // result gets another try.
                try {
                    val birthdayDate = inputDateFormat.parse(birthday)
                    val expiryDateDate = inputDateFormat.parse(expiryDate)
                    val passportNfcKey = PassportNfcKey(number, birthdayDate, expiryDateDate)
                    // The step moves to NFC_READY and the key is stored in the same call, so a tag
                    // tapped afterwards finds both in place.
                    state!!.step.onNext(INfcPassportView.NfcScanStep.NFC_READY)
                    state!!.nfcKey.onNext(passportNfcKey)
                    navigator.navigate(MrzProcessed(recognitionResult))
                } catch (ignored: ParseException) {
                }
            }
        }
    }

    override fun pause() {
        super.pause()
        // clear() rather than dispose() so the same composite accepts the subscriptions added on
        // the next resume. A chip read cut off here goes back to NFC_READY, so the next tag tap
        // after resume starts it again.
        subscriptions.clear()
        if (state!!.step.value == INfcPassportView.NfcScanStep.LOADING_DATA) {
            state!!.step.onNext(INfcPassportView.NfcScanStep.NFC_READY)
        }
    }

    /**
     * AUTH_ERROR means the chip rejected the MRZ-derived key, so retry returns to MRZ for a new
     * scan; from any other step except MRZ the stored key is reused and the next tag tap starts
     * the read again.
     */
    override fun retryClicked() {
        state!!.step.onNext(
                when (state!!.step.value) {
                    INfcPassportView.NfcScanStep.AUTH_ERROR,
                    INfcPassportView.NfcScanStep.MRZ -> INfcPassportView.NfcScanStep.MRZ
                    else -> INfcPassportView.NfcScanStep.NFC_READY
                }
        )
        // The NFC state is checked again, so the view sees whether the adapter was switched on in
        // the meantime.
        updateNfcState()
    }

    /**
     * The check runs on the background scheduler and, with no observeOn, pushes its value into
     * nfcState from that thread.
     */
    private fun updateNfcState() {
        subscriptions.add(checkNfcStateUseCase
                .checkNfcState()
                .subscribeOn(backgroundTaskScheduler)
                .subscribe { nfcState -> state!!.nfcState.onNext(nfcState) })
    }

    /**
     * Any step other than MRZ goes back to MRZ, dropping the user back to scanning; only from MRZ
     * does back cancel the flow. It always returns true, so the back event counts as handled.
     */
    override fun back(): Boolean {
        if (state!!.step.value != INfcPassportView.NfcScanStep.MRZ) {
            state!!.step.onNext(INfcPassportView.NfcScanStep.MRZ)
        } else {
            navigator.navigate("NAVIGATE_CANCEL_SNAPPING")
        }
        return true
    }

    override fun backPressed() {
        back()
    }

    fun processNfcTag(tag: Tag) {
        // Tags are accepted only in NFC_READY or ERROR; during LOADING_DATA, MRZ or AUTH_ERROR a
        // tap does nothing, so reads never overlap.
        if (state!!.step.value == INfcPassportView.NfcScanStep.NFC_READY ||
                state!!.step.value == INfcPassportView.NfcScanStep.ERROR) {
            val key = state!!.nfcKey.value
            if (key != null) {
                // LOADING_DATA is set before subscribing, so a second tap while the chip read runs
                // fails the step check above.
                state!!.step.onNext(INfcPassportView.NfcScanStep.LOADING_DATA)
                val single = processNfcTagUseCase
                        .extract(tag, key).subscribeOn(backgroundTaskScheduler)

                subscriptions.add(single.subscribe(
                        { this.processPassportNfcData(it) },
                        { this.processNfcError(it) }
                ))
            }
        }
    }

    /**
     * The image is saved only when DG2 has one and saving is allowed; a save failure goes through
     * processNfcError and so ends in ERROR like a failed chip read.
     */
    private fun processPassportNfcData(passportNfcData: PassportNfcData) {
        val dg2Image = passportNfcData.dg2Image
        if(dg2Image != null && savePhotoImageAllowed) {
            subscriptions.add(saveNfcPassportImageUseCase.saveNfcPassportImage(dg2Image)
                    .subscribe(
                            { uri -> navigator.navigate(NfcScanned(mapResult(passportNfcData, uri))) },
                            { error -> processNfcError(error) }
                    )
            )
        } else {
            navigator.navigate(NfcScanned(mapResult(passportNfcData, null)))
        }
    }

    /**
     * Both data-group results are built by position, so the argument order must match the order of
     * the Dg1ScanningResult and Dg2ScanningResult constructor parameters.
     */
    private fun mapResult(passportNfcData: PassportNfcData, photoImageUri: Uri?): NfcPassportScanningResult {

        val result1 = Dg1ScanningResult(
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.DocumentType),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.IssuingStateOrOrganization),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.DocumentNumber),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitDocNumber),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.OptionalData),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.OptionalData2),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.DateOfBirth6Digit),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitDateOfBirth),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.Sex),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.DateOfExpiry),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitExpiryDate),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.Nationality),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitComposite),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.NameOfDocumentHolder),
                getDg1Item(passportNfcData, NFCDatagroupDG1FieldName.CheckDigitOptionalData))

        val result2 = Dg2ScanningResult(
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.NumberOfImages),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.Version),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.LengthOfRecord),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.NumberOfFacialImages),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.FacialRecordDataLength),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.NumberOfFeaturePoints),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.Gender),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.EyeColor),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.HairColor),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.FeatureMask),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.Expression),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.PoseAngle),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.PoseAngleUncertainty),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.FaceImageType),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.ImageDataType),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.ImageWidth),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.ImageHeight),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.ImageColorspace),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.SourceType),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.DeviceType),
                getDg2Item(passportNfcData, NFCDatagroupDG2FieldName.Quality))

        return NfcPassportScanningResult(result1, result2, photoImageUri)
    }

    /**
     * Returns null when the data group is absent or has no entry for the field; the first matching
     * entry wins.
     */
    private fun getDg1Item(passportNfcData: PassportNfcData, type: NFCDatagroupDG1FieldName): String? =
            passportNfcData.dg1Data?.firstOrNull { it.key == type }?.value

    private fun getDg2Item(passportNfcData: PassportNfcData, type: NFCDatagroupDG2FieldName): String? =
            passportNfcData.dg2Data?.firstOrNull { it.key == type }?.value

    /**
     * A license error cancels the whole flow, an authentication failure goes to AUTH_ERROR so
     * retry returns to MRZ, and any other failure goes to ERROR, where a new tag tap restarts the
     * read with the same key.
     */
    private fun processNfcError(throwable: Throwable) {
        LoggerProvider.getLogger().logException(throwable)
        when {
            throwable is NfcPassportException && throwable.type == PassportNfcLoadErrorType.LICENSE_ERROR ->
                navigator.navigate("NAVIGATE_CANCEL_LICENSE_INVALID")
            throwable is NfcPassportException && throwable.type == PassportNfcLoadErrorType.AUTHENTICATE_FAIL ->
                state!!.step.onNext(INfcPassportView.NfcScanStep.AUTH_ERROR)
            else -> state!!.step.onNext(INfcPassportView.NfcScanStep.ERROR)
        }
    }

    /**
     * The flag is read when chip data arrives, so it must be set before the read completes to take
     * effect.
     */
    fun setSavePhotoImageAllowed(allowed: Boolean) {
        savePhotoImageAllowed = allowed
    }
}
