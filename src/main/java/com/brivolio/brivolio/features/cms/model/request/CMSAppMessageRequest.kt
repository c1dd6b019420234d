/*
 * Lists app message keys; field carries the name used in queries, and it differs from the constant
 * name for every banner entry.
 */
package com.brivolio.brivolio.features.cms.model.request

enum class CMSAppMessageRequest(val field: String){
    maintenance("maintenance"),
    locationMaintenance("locationMaintenance"),
    covid19PromoBanner("banner_covid19With90daysPromo"),
    covid19BannerContent("banner_covid19"),
    srpBannerContent("banner_srp"),
    loanBannerContent("banner_loans"),
    defaultBannerContent("banner_default"),
}
