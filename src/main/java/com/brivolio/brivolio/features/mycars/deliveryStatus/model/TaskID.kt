/*
 * Identifies a task; Gson maps the lowercase, hyphenated JSON strings onto these constants.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

enum class TaskID {

  @SerializedName("contracts")
  Contracts,

  @SerializedName("documents")
  Documents,

  @SerializedName("funds-verification")
  FundsVerification
}
