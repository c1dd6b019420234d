/*
 * Action a task offers, which Gson parses from the camel-case strings in each annotation.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

enum class TaskAction {

  @SerializedName("connectBank")
  ConnectBank,

  @SerializedName("callBrivolio")
  CallBrivolio,

  @SerializedName("noAction")
  NoAction
}
