/*
 * Response envelope extending ApiBaseModel whose "data" object holds the LoanApiModel wrapper
 * around the loan.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class LoanDetailsModel(
    @SerializedName("data")
    val data: LoanApiModel
) : ApiBaseModel()
