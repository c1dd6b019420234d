/*
 * Drives the dashboard's car summary and registration-status card. getCurrentChosenCarInfo
 * publishes the chosen car from the cached provider, or fetches owned cars through myCarsRepo when
 * none is cached and then reads the provider again. getRegistrationStatus_2 fetches the
 * registration status and then the seven-day guarantee status, posting each piece into its own
 * SingleLiveEvent holder. getRegistrationCard builds its card from those posted values and the
 * locally saved user actions, so its result depends on both fetches having already delivered.
 * Every subscription is added to disposablesBag.
 */
package com.brivolio.brivolio.features.dashboard.viewmodels

import android.util.Log

import androidx.lifecycle.LiveData

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.SingleLiveEvent
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.cache.MostRecentPurchasedCarInterface
import com.brivolio.brivolio.core.cache.VehicleRegistrationInfoInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.brivolioCustomDateFormatString
import com.brivolio.brivolio.core.extensions.daysLater
import com.brivolio.brivolio.core.extensions.isInThePast
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.extensions.toDate
import com.brivolio.brivolio.core.network.ApiResponseErrorException
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.main.service.VehicleRepoInterface
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegStatusCard
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationActionResolved
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationReceived
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationStatus
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationStatusModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.SevenDayGuaranteeStatus
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePackageData
import com.brivolio.brivolio.features.mycars.ownedCars.service.MyCarsRepoInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.net.URL

import org.joda.time.DateTime

/**
 * The cache providers supply the chosen car, the most recently purchased car and the saved
 * registration actions; the two repos supply network data.
 */
class DashboardViewModel(private val vehicleRepo: VehicleRepoInterface, private val myCarsRepo: MyCarsRepoInterface,
                         private val mostRecentPurchasedCarProvider: MostRecentPurchasedCarInterface,
                         private val currentCarProvider: CurrentChosenVehicleInterface,
                         private val vehicleRegistrationInfoInterface: VehicleRegistrationInfoInterface) : ViewModelBase() {
    private val TAG = this.javaClass.simpleName
    override fun getTAG() = TAG
    val vehicle = SingleLiveEvent<ResourceHolder<MyCarSummary>>()
    val vehiclePackageInfo = SingleLiveEvent<ResourceHolder<VehiclePackageData>>()
    val registrationStatus = SingleLiveEvent<ResourceHolder<RegistrationStatus>>()
    val registrationCompletedOn = SingleLiveEvent<ResourceHolder<String>>()
    /**
     * Private holders that are only read back through the same-named helpers, which treat a
     * missing value as false.
     */
    private val isSevenDayGuaranteeActive = SingleLiveEvent<ResourceHolder<Boolean>>()
    private val isSelfRegistered = SingleLiveEvent<ResourceHolder<Boolean>>()
    val extendedTOPDocument = SingleLiveEvent<ResourceHolder<URL>>()

    // Below condition returns true if
    // currentCarProvider has been set with the most recently purchased car summary
    private fun isCurrentChosenCarMostRecentlyPurchased(): Boolean {
        // If neither provider has a car, both ids are null and compare equal, so this returns
        // true.
        val currentCarId = currentCarProvider.currentVehicleSummary()?.vehicle?.vehicleId
        val mostRecentPurchasedCarId = mostRecentPurchasedCarProvider.mostRecentPurchasedCar()?.vehicle?.vehicleId
        return currentCarId == mostRecentPurchasedCarId
    }

    // Method would return
    // true if current car has been purchased past parameterized value days
    // false if current car has been purchased within parameterized value days
    private fun isCurrentCarPurchasedPastNoOfDays(days: Int): Boolean {
        // The sale date plus `days` must lie in the past. For example, with days = 100, a car sold
        // 30 days ago gives false. With no sale date the method falls through and returns true.
        currentCarProvider.currentVehicleSummary()?.vehicle?.saleDate?.phxDate?.run {
            return this.daysLater(days).isInThePast()
        }
        return true
    }

    fun getCurrentChosenCarInfo(): LiveData<ResourceHolder<MyCarSummary>> {
        val currentCarSummary = currentCarProvider.currentVehicleSummary()
        // Note - if current saved car is same, then loading value does not change
        // if vehicle id's aren't matching, the data is set again
        // If no cars exist, vehicle id is null
        if (currentCarSummary?.vehicle?.vehicleId != null && currentCarSummary.vehicle.vehicleId != vehicle.value?.data?.vehicle?.vehicleId) {
            vehicle.value = ResourceHolder.success(currentCarSummary)
            vehiclePackageInfo.value = ResourceHolder.success(currentCarProvider.currentVehicleSummary()!!.vehiclePackageData)
        } else if (currentCarSummary?.vehicle?.vehicleId == null) {
            // Only reached when no car id is cached. Both holders show loading until the fetch
            // finishes.
            myCarsRepo.getMyCarsInfo(true).doOnSubscribe {
                vehicle.setLoading()
                vehiclePackageInfo.setLoading()
            }.subscribe({
                // On success the provider is checked again. If it still has no vehicle, nothing is
                // posted and both holders stay in their loading state.
                if (currentCarProvider.currentVehicleSummary()?.vehicle != null) {
                    updateDashboardData(currentCarProvider.currentVehicleSummary()!!)
                } else {
                    Log.d(TAG, "My Cars API returns successfully without any cars")
                }
            },
                    {
                        // Any fetch error puts both holders into an error state.
                        vehicle.postValue(ResourceHolder.error("No vehicle found for your account."))
                        vehiclePackageInfo.postValue(ResourceHolder.error("No vehicle info found for your account."))
                    }).addToDisposableBag(disposablesBag)
        }
        // The returned holder may be filled later by postValue from the subscriber.
        return vehicle
    }

    /**
     * The guarantee request starts only after the registration status arrives. Single.just carries
     * the status model through the zip unchanged, and a failure in either request ends the chain
     * in the error handler.
     */
    fun getRegistrationStatus_2(): LiveData<ResourceHolder<RegistrationStatus>> {
        vehicleRepo.getRegistrationStatus()
                .doOnSubscribe {
                    registrationStatus.setLoading()
                }
                .flatMap { registrationStatusModel ->
                    Single.zip(Single.just(registrationStatusModel),
                            vehicleRepo.getSevenDayGuaranteeStatus(),
                            BiFunction { regStatusModel: RegistrationStatusModel,
                                         sevenDayGModel: SevenDayGuaranteeModel ->
                                // Track whether the 7 day guarantee is still active
                                when (sevenDayGModel.content.status) {
                                    // Posted as a side effect inside the zipper so that
                                    // getRegPendingCard can later choose its message.
                                    SevenDayGuaranteeStatus.ACTIVE -> isSevenDayGuaranteeActive.postValue(ResourceHolder.success(true))
                                    SevenDayGuaranteeStatus.EXPIRED,
                                    SevenDayGuaranteeStatus.UNKNOWN -> isSevenDayGuaranteeActive.postValue(ResourceHolder.success(false))
                                }
                                // Pass the registration status model down the chain
                                regStatusModel
                            })
                }
                .subscribe({
                    // Each field goes into its own holder. The shouldHideRegistrationCard,
                    // getRegCompletedDate and checkAndGetRegCompletedCard helpers read these back
                    // later.
                    val regStatus = it.content.status
                    isSelfRegistered.postValue(ResourceHolder.success(it.content.isSelfRegistered))
                    registrationCompletedOn.postValue(ResourceHolder.success(it.content.completedOn))
                    registrationStatus.postValue(ResourceHolder.success(regStatus))
                    extendedTOPDocument.postValue(ResourceHolder.success(it.content.extendedTOPDocument))
                },
                        {
                            // A 404 API response is reported as notFound. Every other error
                            // becomes a generic error.
                            if ((it is ApiResponseErrorException) && (it.statusCode == 404)) {
                                registrationStatus.postValue(ResourceHolder.notFound(it.localizedMessage))
                            } else {
                                registrationStatus.postValue(ResourceHolder.error(it.localizedMessage))
                            }

                        }).addToDisposableBag(disposablesBag)
        return registrationStatus
    }

    private fun isSelfRegistered() = isSelfRegistered.value?.data ?: false
    private fun isSevenDayGuaranteeActive() = isSevenDayGuaranteeActive.value?.data ?: false
    /**
     * The saved resolution is looked up by the id in the vehicle holder. A missing record or id
     * gives false.
     */
    private fun isActionResolved() = vehicleRegistrationInfoInterface.actionResolved?.isActionResolved(vehicle.value?.data?.vehicle?.vehicleId) ?: false

    private fun haveReceivedRegistration() = vehicleRegistrationInfoInterface.regReceived?.haveReceivedRegistration(vehicle.value?.data?.vehicle?.vehicleId)
            ?: false

    private fun shouldHideRegistrationCard(): Boolean {
        // The card is hidden once the user has confirmed receipt, or once the completion date is
        // more than 60 days old. For example, a completion 61 days ago hides it and one 59 days
        // ago does not. With no usable date, only the receipt flag decides.
        return haveReceivedRegistration() || getRegCompletedDate()?.let { completedDate ->
            DateTime(completedDate).plusDays(60).isBeforeNow
        } ?: false
    }

    /**
     * completedOn is parsed with the MM/dd/yy pattern, and a null result counts as no completion
     * date.
     */
    private fun getRegCompletedDate() = registrationCompletedOn.value?.data?.toDate("MM/dd/yy")

    private fun updateDashboardData(carSummary: MyCarSummary) {
        // postValue is used because this runs inside the Rx success callback.
        vehicle.postValue(ResourceHolder.success(carSummary))
        vehiclePackageInfo.postValue(ResourceHolder.success(carSummary.vehiclePackageData))
    }

    /**
     * A query is needed only when the chosen car is the most recent purchase, was sold within the
     * last 100 days, and receipt has not been confirmed. For example, a car sold 30 days ago with
     * no receipt gives true.
     */
    fun shouldQueryForRegistration() = isCurrentChosenCarMostRecentlyPurchased() && !isCurrentCarPurchasedPastNoOfDays(100) && !haveReceivedRegistration()

    /**
     * NOT_FOUND and TOTAL_LOSS are logged as unexpected, and any other unlisted status is logged
     * as unknown. Both of these cases return null.
     */
    fun getRegistrationCard(regStatus: RegistrationStatus): RegStatusCard? {
        var regStatusModel: RegStatusCard? = null
        when (regStatus) {
            RegistrationStatus.RECEIVED -> regStatusModel = getRegReceivedCard()
            RegistrationStatus.PENDING, RegistrationStatus.NOT_STARTED -> regStatusModel = getRegPendingCard()
            RegistrationStatus.SUBMITTED_TO_DMV -> regStatusModel = getRegSubmittedCard()
            RegistrationStatus.COMPLETED -> regStatusModel = checkAndGetRegCompletedCard()
            RegistrationStatus.ACTION_REQUIRED -> regStatusModel = checkAndGetRegActionCard()
            RegistrationStatus.NOT_FOUND, RegistrationStatus.TOTAL_LOSS -> logUnexpectedRegException(regStatus)
            else -> logUnknownRegException(regStatus)
        }
        return regStatusModel
    }

    private fun logUnknownRegException(regStatus: RegistrationStatus) =
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG, Unknown Registration status received - ${regStatus.status}!"))

    private fun logUnexpectedRegException(regStatus: RegistrationStatus) =
            FirebaseCrashlytics.getInstance().recordException(Exception("$TAG, Unexpected Registration status received - ${regStatus.status}!"))

    private fun checkAndGetRegCompletedCard(): RegStatusCard? {
        return when {
            // The hide check comes first, so a completed card that is old or already confirmed
            // gives null even for self-registered cars.
            shouldHideRegistrationCard() -> {
                null
            }
            isSelfRegistered() -> getRegDocsOnTheWayCard()
            else -> getRegCompletedCard()
        }
    }

    private fun checkAndGetRegActionCard(): RegStatusCard {
        // This depends on saveRegActionResolved having stored a resolution for the current vehicle
        // id.
        return if (isActionResolved())
            getRegActionTakenCard()
        else getRegActionRequiredCard()
    }

    /**
     * Only the action flag is set, and every other card field keeps its default.
     */
    private fun getRegActionRequiredCard() = RegStatusCard(isActionCard = true)

    fun getRegActionTakenCard() = RegStatusCard(regStatus = MiscUtilities.getString(R.string.action_taken),
            regStatusColor = R.color.yellow_orange, regStatusMsg = MiscUtilities.getString(R.string.reg_action_taken_msg),
            regStatusAction = MiscUtilities.getString(R.string.call_800_333_4554))

    private fun getRegCompletedCard() = RegStatusCard(regStatus = MiscUtilities.getString(R.string.completed),
            regStatusMsg = MiscUtilities.getString(R.string.reg_completed_msg),
            regStatusAction = MiscUtilities.getString(R.string.i_have_received_them), regStatusSec = getRegCompletedSecMsg())

    private fun getRegDocsOnTheWayCard() = RegStatusCard(regStatus = MiscUtilities.getString(R.string.docs_on_the_way),
            regStatusMsg = MiscUtilities.getString(R.string.reg_docs_on_way_msg),
            regStatusAction = MiscUtilities.getString(R.string.i_have_received_them), regStatusSec = getRegDocsOnTheWaySecMsg())

    private fun getRegSubmittedCard() = RegStatusCard(regStatus = MiscUtilities.getString(R.string.submitted_to_dmv),
            regStatusMsg = MiscUtilities.getString(R.string.reg_submitted_msg))

    private fun getRegPendingCard(): RegStatusCard {
        // The pending message is chosen by the guarantee flag posted by getRegistrationStatus_2,
        // which is false until that call succeeds.
        return RegStatusCard(regStatus = MiscUtilities.getString(R.string.pending_approval),
                regStatusMsg =
        // Fetch appropriate message if there is an active 7 day guarantee
        if (isSevenDayGuaranteeActive()) MiscUtilities.getString(R.string.reg_pending_msg)
        else MiscUtilities.getString(R.string.reg_processing_soon_msg))
    }

    private fun getRegReceivedCard() = RegStatusCard(regStatus = MiscUtilities.getString(R.string.received),
            regStatusMsg = MiscUtilities.getString(R.string.reg_received_msg))

    private fun getRegDocsOnTheWaySecMsg(): String {
        // The secondary message gives a date 21 days after completion, formatted as MM/dd. For
        // example, a completion on 03/01 gives 03/22. Without a completion date the undated string
        // is used instead.
        return getRegCompletedDate()?.let { completedDate ->
            return String.format(MiscUtilities.getString(R.string.reg_docs_sec_msg),
                    DateTime(completedDate).plusDays(21).toDate().brivolioCustomDateFormatString("MM/dd"))
        } ?: kotlin.run {
            return@run MiscUtilities.getString(R.string.reg_docs_sec_without_date)
        }
    }

    private fun getRegCompletedSecMsg(): String {
        // This works like getRegDocsOnTheWaySecMsg but with a 45-day offset. For example, a
        // completion on 03/01 gives 04/15.
        return getRegCompletedDate()?.let { completedDate ->
            return String.format(MiscUtilities.getString(R.string.reg_completed_second_msg),
                    DateTime(completedDate).plusDays(45).toDate().brivolioCustomDateFormatString("MM/dd"))
        } ?: kotlin.run {
            return@run MiscUtilities.getString(R.string.reg_comp_sec_without_date)
        }
    }

    fun saveRegReceivedAction() {
        // Records the user's receipt confirmation against the vehicle currently held.
        // haveReceivedRegistration consults this record, which feeds shouldHideRegistrationCard
        // and shouldQueryForRegistration. Nothing is saved if no vehicle id is loaded.
        vehicle.value?.data?.vehicle?.vehicleId?.let {
            vehicleRegistrationInfoInterface.regReceived = RegistrationReceived(true, it)
        }
    }

    fun saveRegActionResolved() {
        // Stores the resolution with the current time, keyed by vehicle id. isActionResolved reads
        // it back to pick between the action-taken and action-required cards.
        vehicle.value?.data?.vehicle?.vehicleId?.let {
            vehicleRegistrationInfoInterface.actionResolved = RegistrationActionResolved(true,
                    DateTime.now(), it)
        }
    }
}
