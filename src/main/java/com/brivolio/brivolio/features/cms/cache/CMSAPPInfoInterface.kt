/*
 * Read side of the CMS cache that CMSAppInfoCacheInterface writes. Each getter returns one saved
 * entry and never null, so callers can read its fields without a null check.
 */
package com.brivolio.brivolio.features.cms.cache

import com.brivolio.brivolio.features.cms.model.response.CMSAppDeprecation
import com.brivolio.brivolio.features.cms.model.response.CMSAppMessage
import com.brivolio.brivolio.features.cms.model.response.CMSAppSetting

/**
 * The CMS messages, settings and version deprecations saved at launch; an entry never saved reads
 * as its empty model.
 */
interface CMSAPPInfoInterface {
    /**
     * The only lookup keyed by the caller; every other getter takes no argument and reads one
     * fixed entry.
     */
    fun getCurrentVersionDeprecatedInfo(version: String): CMSAppDeprecation
    fun getCovid19BannerInfo(): CMSAppMessage
    fun getCovid19PromoBannerInfo(): CMSAppMessage
    fun getDefaultBannerInfo(): CMSAppMessage
    fun getInMaintenanceInfo(): CMSAppMessage
    fun getLoanBannerInfo(): CMSAppMessage
    fun getLocationServiceInMaintenanceInfo(): CMSAppMessage
    fun getSRPBannerInfo(): CMSAppMessage
    fun getFordStoreInfo(): CMSAppSetting
    fun getNativePaymentInfo(): CMSAppSetting
    fun getNativeTransferSchedulerInfo(): CMSAppSetting
    fun getPreorderChargeAmountInfo(): CMSAppSetting
    fun getPrequalificationAttestationInfo(): CMSAppSetting
    fun getVDPDeductibleAmountInfo(): CMSAppSetting
}
