/*
 * Response holding the list of payment methods found under the data key.
 */
package com.brivolio.brivolio.features.loan.model.responseModels

import com.brivolio.brivolio.core.bases.ApiBaseModel
import com.google.gson.annotations.SerializedName

data class PaymentMethodsModel(@SerializedName("data") val data: List<PaymentMethodModel>): ApiBaseModel()
