/*
 * Discount kinds that Gson reads from JSON through each constant's SerializedName, while the type
 * property repeats the same text for code that needs the string.
 */
package com.brivolio.brivolio.features.searchResultsPage.models

import com.google.gson.annotations.SerializedName

/**
 * A new kind needs both its annotation and a matching type string.
 */
enum class VehicleDiscountType(val type: String) {
    @SerializedName("AdminOverride") AdminOverride("AdminOverride"),
    @SerializedName("CyberMondayDeal") CyberMondayDeal("CyberMondayDeal"),
    @SerializedName("CustomerReferral") CustomerReferral("CustomerReferral"),
    @SerializedName("DeliveryDiscount") DeliveryDiscount("DeliveryDiscount"),
    @SerializedName("CourtesyDiscount") CourtesyDiscount("CourtesyDiscount"),
    @SerializedName("EmployeeDiscount") EmployeeDiscount("EmployeeDiscount"),
    @SerializedName("CarpoolCredits") CarpoolCredits("CarpoolCredits"),
    @SerializedName("Campaign") Campaign("Campaign")
}
