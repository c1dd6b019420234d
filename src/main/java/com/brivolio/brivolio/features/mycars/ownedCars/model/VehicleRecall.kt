/*
 * Holds one vehicle recall as Gson reads it from JSON. Each property is bound to the JSON key
 * named in its SerializedName annotation. The properties cover campaign identifiers, risk and
 * remedy text, parts and closing status, several timestamps, and flags that restrict driving and
 * sale.
 */
package com.brivolio.brivolio.features.mycars.ownedCars.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Generated equality and copy include every property. Of the six Date properties, only
 * effectiveDate is declared nullable, so it is the only date that code reading this class must
 * check for absence.
 */
data class VehicleRecall(
    @SerializedName("make")
    val make: String,
    @SerializedName("nhtsaId")
    val nhtsaId: String,
    @SerializedName("oemId")
    val oemId: String,
    @SerializedName("campaignType")
    val campaignType: String,
    @SerializedName("riskType")
    val riskType: RecallRiskType,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("remedyAvailable")
    val remedyAvailable: Boolean,
    @SerializedName("remedy")
    val remedy: String,
    @SerializedName("risk")
    val risk: String,
    @SerializedName("partsAvailable")
    val partsAvailable: Boolean,
    @SerializedName("partsAvailibilityDate")
    val partsAvailibilityDate: Date,
    @SerializedName("effectiveDate")
    val effectiveDate: Date?,
    @SerializedName("expirationDate")
    val expirationDate: Date,
    @SerializedName("createdDateTime")
    val createdDateTime: Date,
    @SerializedName("updatedDateTime")
    val updatedDateTime: Date,
    @SerializedName("isClosed")
    val isClosed: Boolean,
    @SerializedName("closedDateTime")
    val closedDateTime: Date,
    @SerializedName("closedBy")
    val closedBy: String,
    @SerializedName("dontDrive")
    val dontDrive: Boolean,
    @SerializedName("stopSale")
    val stopSale: Boolean,
    @SerializedName("isSellable")
    val isSellable: Boolean
)
