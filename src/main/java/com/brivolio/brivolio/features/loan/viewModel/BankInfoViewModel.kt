/*
 * Sends a new payment method for a vehicle to the loan repository and reports the outcome through
 * a single LiveData of ResourceHolder<Boolean>. saveBankInfo subscribes to the repository call,
 * posts a loading state on subscription, then posts success(true) or an error message, and returns
 * the same LiveData on every call.
 */
package com.brivolio.brivolio.features.loan.viewModel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.httpErrorCode
import com.brivolio.brivolio.core.extensions.httpMessage
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.loan.model.responseModels.CreateNewPaymentMethodResponseModel
import com.brivolio.brivolio.features.loan.model.responseModels.NewPaymentMethodModel
import com.brivolio.brivolio.features.loan.service.LoanRepoInterface

class BankInfoViewModel(private val loansRepo: LoanRepoInterface) : ViewModelBase() {
    private val TAG: String = this::class.java.simpleName
    override fun getTAG() = TAG

    /**
     * Shared by every saveBankInfo call, so overlapping calls post into one stream and observers
     * see only the most recent state.
     */
    private val isPaymentMethodAddedSuccessfully = MutableLiveData<ResourceHolder<Boolean>>()

    fun isPaymentMethodAddedSuccessfully() = isPaymentMethodAddedSuccessfully

    fun saveBankInfo(newPaymentMethodModel: NewPaymentMethodModel, vehicleId: String?): LiveData<ResourceHolder<Boolean>> {
        loansRepo.createNewPaymentMethod(newPaymentMethodModel, vehicleId)
                .doOnSubscribe {
                    isPaymentMethodAddedSuccessfully().setLoading()
                }
                .subscribe({ response: CreateNewPaymentMethodResponseModel ->
                    isPaymentMethodAddedSuccessfully().postValue(ResourceHolder.success(true))
                }, { error ->
                    val errorMessage = error.httpErrorCode ?: MiscUtilities.getString(R.string.error_title_failed_calls)
                    // The error carries the HTTP error code when there is one, otherwise the
                    // generic failed-call string; the HTTP message is only logged.
                    Log.w(TAG, "saveBankInfo: Error Message: ${error.httpMessage}")
                    isPaymentMethodAddedSuccessfully().postValue(ResourceHolder.error(errorMessage))
                }).addToDisposableBag(disposablesBag)
        return isPaymentMethodAddedSuccessfully
    }
}
