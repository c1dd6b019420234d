/*
 * Holds the parsed delivery status, the canReschedule, canRollback and canCancel flags, the task
 * and summary lists and an optional lien holder string, each read by Gson from the JSON key of the
 * same name.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.model

import com.google.gson.annotations.SerializedName

data class OPDStatusModel(

    @SerializedName("deliveryStatus")
    val deliveryStatus: DeliveryStatusModel,

    @SerializedName("canReschedule")
    val canReschedule: Boolean,

    @SerializedName("canRollback")
    val canRollback: Boolean,

    @SerializedName("canCancel")
    val canCancel: Boolean,

    @SerializedName("tasks")
    val tasks: List<TasksModel>,

    @SerializedName("summary")
    val summary: List<SummaryModel>,

    @SerializedName("lienHolderInformation")
    val lienHolderInformation: String?
)
