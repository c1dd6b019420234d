/*
 * Lists app setting keys; field holds the snake case string used in queries, unlike the camel case
 * constant names.
 */
package com.brivolio.brivolio.features.cms.model.request

enum class CMSAppSettingRequest(val field: String) {
    preQualification("prequalification_attestation"),
    fordStore("fordstore_2020_07_06"),
    nativeTransferScheduler("native_transfer_scheduler"),
    nativePayment("native_payment"),
    preOrderChargeAmount("pre_order_charge_amount"),
    vdpDeductibleAmount("vdp_deductible_amount")

}
