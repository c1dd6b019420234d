/*
 * Response holding the list of Transaction entries found under the data key.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class PaymentHistoryModel(@SerializedName("data") val data: List<Transaction>): ApiBaseModel()
