/*
 * Drives a delivery-status screen by wrapping each backend request in an Rx subscription that
 * posts loading, success or error into its own LiveData field. Each request method subscribes at
 * once, adds the subscription to disposablesBag and returns that same field. Repeated calls
 * therefore share one stream, and the latest post wins. The synchronous getters read whatever
 * holder orderPlacedDetailsModel or insuranceReferralModel holds at that moment. They give real
 * answers only after a success has been posted, and until then fall back to null, false, an empty
 * string or NoAction.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.features.documentSign.model.requestModels.CancelPurchaseRequestModel
import com.brivolio.brivolio.features.documentSign.model.requestModels.RollbackRequestModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.InsuranceReferralModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.PickupDeliveryTimeSlotsResponseModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.ScheduleTransferResponseModel
import com.brivolio.brivolio.features.documentSign.service.OPDInterface
import com.brivolio.brivolio.features.documentSign.service.PlaidRepoInterface
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.DeliveryStatusModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidRequest
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidResponse
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.OPDResponseModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskAction
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskID
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskStatus
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TasksModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.service.DeliveryStatusInterface

/**
 * The injected sources split the work: deliveryStatusInterface handles transfer rescheduling and
 * plaidRepo handles user-scoped Plaid linking. opdInterface covers order details, purchase
 * changes, request-body Plaid linking and insurance referrals, while authInfoProvider supplies the
 * user_id passed to plaidRepo.
 */
class DeliveryStatusViewModel(
    private val deliveryStatusInterface: DeliveryStatusInterface,
    private val authInfoProvider: AuthInfoProviderInterface,
    private val plaidRepo: PlaidRepoInterface,
    private val opdInterface: OPDInterface
) : ViewModelBase() {

    /**
     * Uses the runtime class's simple name, so a subclass would report its own name, not this one.
     */
    override fun getTAG(): String
        = this::class.java.simpleName

    /**
     * Holds the slots from getTransferRescheduleOptions, while rescheduleTransfer separately takes
     * a route id and option id as input.
     */
    val transferRescheduleOptionsResponseModel =
        MutableLiveData<ResourceHolder<PickupDeliveryTimeSlotsResponseModel>>()
    /**
     * Source for every task, tracker, permission and lien-holder getter below; as a var, replacing
     * the instance would detach observers already attached to the old one.
     */
    var orderPlacedDetailsModel = MutableLiveData<ResourceHolder<OPDResponseModel>>()
    val cancelPurchaseLiveData = MutableLiveData<ResourceHolder<String>>()
    val rollbackLiveData = MutableLiveData<ResourceHolder<String>>()
    val rescheduleTransferResponseModel =
        MutableLiveData<ResourceHolder<ScheduleTransferResponseModel>>()
    val linkInstitutionResponse = MutableLiveData<ResourceHolder<ApiBaseModel>>()
    val linkAccountResponse = MutableLiveData<ResourceHolder<ApiBaseModel>>()
    val linkInstitutionResponses = MutableLiveData<ResourceHolder<LinkPlaidResponse>>()
    /**
     * Filled both by getInsuranceReferralDetails and by the success branch of
     * getInsuranceReferralWithUrl, and every getInsurance accessor reads from it.
     */
    val insuranceReferralModel = MutableLiveData<ResourceHolder<InsuranceReferralModel>>()
    /**
     * Carries only the extracted referral URL, or an error when the call fails or the URL is
     * empty.
     */
    val insuranceReferralUrl = MutableLiveData<ResourceHolder<String>>()

    /**
     * Pulls the public_token query parameter from the redirect Uri and sends it with the current
     * user_id and the purchase id. The outcome lands in linkInstitutionResponse, which is returned
     * right away, before any result arrives.
     */
    fun linkInstitution(purchaseId: String, withUri: Uri): LiveData<ResourceHolder<ApiBaseModel>> {
        // A missing token becomes an empty string, and the request is still sent with it.
        val tokens = getPublicToken(withUri)
        plaidRepo.linkInstitution(authInfoProvider.user_id, purchaseId, tokens)
            .doOnSubscribe {
                linkAccountResponse.setLoading()
            }
            .subscribe({ response ->
                linkInstitutionResponse.postValue(ResourceHolder.success(response))
            }, { error ->
                linkInstitutionResponse.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        return linkInstitutionResponse
    }

    /**
     * Request-body variant that goes through opdInterface instead of plaidRepo and reports into
     * its own linkInstitutionResponses stream, separate from linkInstitution.
     */
    fun linkPlaidInstituion(request: LinkPlaidRequest): LiveData<ResourceHolder<LinkPlaidResponse>> {
        opdInterface.linkInstitution(request)
            .doOnSubscribe {
                linkInstitutionResponses.setLoading()
            }
            .subscribe({ response ->
                linkInstitutionResponses.postValue(ResourceHolder.success(response))
            }, { error ->
                linkInstitutionResponses.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        return linkInstitutionResponses
    }

    /**
     * Sends only the current user_id, with no purchase id or token.
     */
    fun linkAccounts(): LiveData<ResourceHolder<ApiBaseModel>> {
        plaidRepo.linkAccounts(authInfoProvider.user_id)
            .doOnSubscribe {
                linkAccountResponse.setLoading()
            }
            .subscribe({ response ->
                linkAccountResponse.postValue(ResourceHolder.success(response))
            }, { error ->
                linkAccountResponse.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        return linkAccountResponse
    }

    /**
     * Fetches the order details that all the task, tracker and permission getters depend on, so
     * wait for its success before relying on them.
     */
    fun getOrderPlacedDetails(): LiveData<ResourceHolder<OPDResponseModel>> {
        opdInterface.getOPD()
            .doOnSubscribe {
                orderPlacedDetailsModel.setLoading()
            }
            .subscribe({ response ->
                orderPlacedDetailsModel.postValue(ResourceHolder.success(response))
            }, { error ->
                orderPlacedDetailsModel.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        return orderPlacedDetailsModel
    }

    fun rollbackPurchase(): LiveData<ResourceHolder<String>> {
        // Sends a default-constructed request body, so nothing order-specific from this class goes
        // with the call.
        opdInterface.rollbackPurchase(RollbackRequestModel())
            .doOnSubscribe {
                rollbackLiveData.setLoading()
            }
            .subscribe({ response ->
                rollbackLiveData.postValue(ResourceHolder.success(response))
            }, { error ->
                rollbackLiveData.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        return rollbackLiveData
    }


    fun cancelPurchase(): LiveData<ResourceHolder<String>> {
        // Like rollbackPurchase, uses a default-constructed body and its own LiveData, so a cancel
        // result never overwrites a rollback result.
        opdInterface.cancelOrder(CancelPurchaseRequestModel())
            .doOnSubscribe {
                cancelPurchaseLiveData.setLoading()
            }
            .subscribe({ response ->
                cancelPurchaseLiveData.postValue(ResourceHolder.success(response))
            }, { error ->
                cancelPurchaseLiveData.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        return cancelPurchaseLiveData
    }

    fun getTransferRescheduleOptions(): LiveData<ResourceHolder<PickupDeliveryTimeSlotsResponseModel>> {
        deliveryStatusInterface.getTransferRescheduleOptions()
            .doOnSubscribe {
                transferRescheduleOptionsResponseModel.setLoading()
            }
            .subscribe({ response ->
                transferRescheduleOptionsResponseModel.postValue(
                    ResourceHolder.success(
                        response
                    )
                )
            }, { error ->
                transferRescheduleOptionsResponseModel.postValue(
                    ResourceHolder.error(
                        error.localizedMessage
                    )
                )
            }).addToDisposableBag(disposablesBag)
        return transferRescheduleOptionsResponseModel
    }

    fun rescheduleTransfer(newRouteId: String, newOptionId: String):
            LiveData<ResourceHolder<ScheduleTransferResponseModel>> {
        // Passes both ids straight through; the result goes only to
        // rescheduleTransferResponseModel, and orderPlacedDetailsModel is not refreshed by this
        // call.
        deliveryStatusInterface.rescheduleTransfer(newRouteId, newOptionId)
            .doOnSubscribe {
                rescheduleTransferResponseModel.setLoading()
            }
            .subscribe({ response ->
                rescheduleTransferResponseModel.postValue(ResourceHolder.success(response))
            }, { error ->
                rescheduleTransferResponseModel.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        return rescheduleTransferResponseModel
    }

    /**
     * Loads the referral without any URL extraction and fills insuranceReferralModel alone.
     */
    fun getInsuranceReferralDetails(): LiveData<ResourceHolder<InsuranceReferralModel>> {
        opdInterface.getInsuranceReferral()
            .doOnSubscribe {
                insuranceReferralModel.setLoading()
            }
            .subscribe({ referralResponse ->
                insuranceReferralModel.postValue(ResourceHolder.success(referralResponse))
            }, { error ->
                insuranceReferralModel.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        return insuranceReferralModel
    }

    /**
     * Fetches a referral by id and fans the one response out to two streams: the whole model goes
     * to insuranceReferralModel and the URL alone to insuranceReferralUrl. The return value is
     * insuranceReferralModel, so callers wanting just the URL observe insuranceReferralUrl
     * directly.
     */
    fun getInsuranceReferralWithUrl(referralId: String):
            LiveData<ResourceHolder<InsuranceReferralModel>> {
        opdInterface.getInsuranceReferralWithUrl(referralId)
            .doOnSubscribe {
                insuranceReferralUrl.setLoading()
            }
            .subscribe({ referralResponse ->
                insuranceReferralModel.postValue(ResourceHolder.success(referralResponse))
                val referralUrl = referralResponse
                    .data
                    .insuranceReferral.referralUrl
                // An empty URL is turned into an error on insuranceReferralUrl even though the
                // call succeeded, so that stream never carries an empty success.
                if (referralUrl.isNotEmpty())
                    insuranceReferralUrl.postValue(ResourceHolder.success(referralUrl))
                else
                    insuranceReferralUrl.postValue(ResourceHolder.error("Referral URL is Empty!"))
            }, { error ->
                insuranceReferralUrl.postValue(ResourceHolder.error(error.localizedMessage))
            }).addToDisposableBag(disposablesBag)
        return insuranceReferralModel
    }

    /**
     * Copies every query parameter into a map, then picks public_token. For a Uri ending in
     * ?public_token=abc&state=x, the map becomes {public_token=abc, state=x} and the result is
     * abc. Without that parameter the result is an empty string. Android's getQueryParameter
     * returns the first decoded value, so a repeated name keeps its first occurrence.
     */
    private fun getPublicToken(token: Uri): String {
        val map = mutableMapOf<String, String>()
        val queriesArray = token.queryParameterNames
        queriesArray.forEach { query ->
            token.getQueryParameter(query)?.let { map[query] = it }
        }
        return map["public_token"] ?: ""
    }

    /**
     * Returns true at the first task whose status is ActionRequired. Returns false when details
     * are not loaded or the task list is null or empty.
     */
    fun isActionRequired(): Boolean {
        val tasks = getTasksList()
        tasks?.let {
            for (index in it.indices) {
                if (it[index].taskStatus == TaskStatus.ActionRequired)
                    return true
            }
        }
        return false
    }

    /**
     * Reads state written by postValue, which delivers on the main thread later, so a read right
     * after a success is posted may still see the previous holder.
     */
    fun getTasksList(): List<TasksModel>? =
        orderPlacedDetailsModel.value?.data?.data?.tasks

    fun getTracker(): DeliveryStatusModel? {
        return orderPlacedDetailsModel.value?.data?.data?.deliveryStatus
    }


    /**
     * Returns the status text of the first task whose id is Documents; for example, tasks
     * [FundsVerification, Documents with status s] give s. The result is an empty string when no
     * task matches or nothing is loaded.
     */
    fun getDocumentStatus(): String {
        var status = ""
        getTasksList()?.let { tasks ->
            for (task in 0 until tasks.size) {
                val taskObject = tasks[task]
                if (taskObject.id == TaskID.Documents) {
                    status = taskObject.taskStatus.status
                    break
                }
            }
        }
        return status
    }

    fun getFundsVerificationAction(): TaskAction {
        return getTasksList()?.let { tasks ->
            for (task in 0 until tasks.size) {
                val taskObject = tasks[task]
                if (taskObject.id == TaskID.FundsVerification)
                    // The return inside let is a non-local return from the whole function: it
                    // yields the first FundsVerification task's action, or NoAction when that
                    // action is null.
                    return taskObject.taskAction ?: TaskAction.NoAction
            }
            // Reached when no FundsVerification task exists, while a null task list falls through
            // to the outer elvis instead.
            TaskAction.NoAction
        } ?: TaskAction.NoAction
    }


    /**
     * These three flags come straight from the loaded order details and report false until those
     * details arrive; isManualEditAllowed is backed by canRollback.
     */
    fun isManualRescheduleAllowed(): Boolean {
        return orderPlacedDetailsModel.value?.data?.data?.canReschedule ?: false
    }

    fun isManualEditAllowed(): Boolean {
        return orderPlacedDetailsModel.value?.data?.data?.canRollback ?: false
    }

    fun isManualCancelAllowed(): Boolean {
        return orderPlacedDetailsModel.value?.data?.data?.canCancel ?: false
    }


    /**
     * These accessors read whichever referral was last posted to insuranceReferralModel, by either
     * request, and return an empty string when any level is missing.
     */
    fun getInsuranceReferralUrl_2(): String {
        return insuranceReferralModel.value?.data?.data?.insuranceReferral?.referralUrl ?: ""
    }

    fun getInsuranceReferralId(): String {
        return insuranceReferralModel.value?.data?.data?.insuranceReferral?.referralId ?: ""
    }

    fun getInsuranceTerritory(): String {
        return insuranceReferralModel.value?.data?.data?.insuranceReferral?.territoryName ?: ""
    }

    fun getInsuranceVehicleId(): String {
        return insuranceReferralModel.value?.data?.data?.insuranceReferral?.vehicleId ?: ""
    }

    fun getInsuranceProviderName(): String {
        return insuranceReferralModel.value?.data?.data?.insuranceReferral?.providerName ?: ""
    }

    /**
     * Unlike the other getters, this keeps null, returning it both when details are not loaded and
     * when the server sent no lien-holder information.
     */
    fun getLienHolderInfo(): String? {
        return orderPlacedDetailsModel.value?.data?.data?.lienHolderInformation
    }
}
