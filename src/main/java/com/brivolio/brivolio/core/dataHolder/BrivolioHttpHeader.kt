/*
 * Builds the HTTP header maps for requests: device id, platform, app version and device type are
 * read once from Koin's root scope, and each defaultHeaders read adds the current subscription
 * key.
 */
package com.brivolio.brivolio.core.dataHolder

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import org.koin.core.KoinComponent

object BrivolioHttpHeader: KoinComponent {

    private val deviceInfoProvider: DeviceInfoInterface by lazy {
        val koin = getKoin()
        koin.rootScope.get()
    }

    /**
     * Filled when the object initializes, so Koin must already be running on first use.
     */
    val minimalHeaders = hashMapOf(
        BrivolioConstants.headerXCVNADeviceId to deviceInfoProvider.getAndroidDeviceId(),
        BrivolioConstants.headerPlatform to BrivolioConstants.headerPlatformValue,
        BrivolioConstants.headerAppVersion to deviceInfoProvider.getAppVersion(),
        BrivolioConstants.headerDeviceType to deviceInfoProvider.getDeviceDetails()
    )

    val defaultHeaders: Map<String, String> get() {
        val headers = mutableMapOf(
                BrivolioConstants.headerOcpApimSubscriptionKey to ConsumerApplication.environment.apimSubscriptionKey
        ).apply {
            putAll(minimalHeaders)
        }

        return headers
    }

}
