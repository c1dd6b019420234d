/*
 * Describes one task: Gson fills its id, title and status, plus the optional subtitle, body and
 * action, from the matching JSON keys.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

data class TasksModel(
  @SerializedName("id")
  val id: TaskID,
  @SerializedName("title")
  val title: String,
  @SerializedName("subTitle")
  val subTitle: String?,
  @SerializedName("body")
  val body: String?,
  @SerializedName("taskStatus")
  val taskStatus: TaskStatus,
  @SerializedName("taskAction")
  val taskAction: TaskAction?
)
