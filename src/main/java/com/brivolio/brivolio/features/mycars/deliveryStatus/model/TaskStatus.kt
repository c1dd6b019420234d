/*
 * Task status that Gson parses from the annotated keys; each constant also carries a separate
 * human-readable label in status.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

enum class TaskStatus(val status: String) {
  @SerializedName("complete")
  Complete("Complete"),

  @SerializedName("actionRequired")
  ActionRequired("Action Required"),

  @SerializedName("pending")
  Pending("Pending")
}
