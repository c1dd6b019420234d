/*
 * Implements the CMS repository on top of the Retrofit calls. Each method forwards to the matching
 * endpoint and applies the shared scheduler extension. The deprecation lookup builds its query
 * from two request field names and keeps only one result. A companion object hands out one
 * process-wide instance.
 */
package com.brivolio.brivolio.features.cms.service

import com.brivolio.brivolio.core.extensions.with
import com.brivolio.brivolio.core.utilities.SchedulerProvider
import com.brivolio.brivolio.features.cms.model.request.CMSAppDeprecationRequest
import com.brivolio.brivolio.features.cms.model.response.CMSAppDeprecation
import com.brivolio.brivolio.features.cms.model.response.CMSAppMessage
import com.brivolio.brivolio.features.cms.model.response.CMSAppSetting

import io.reactivex.Single

import java.util.concurrent.atomic.AtomicBoolean

class CMSService(
    private val cmsCalls: CMSCalls,
    private val scheduler: SchedulerProvider
): CMSRepoInterface {

    /**
     * Callers using the interface type get platform "android" by default, because an override
     * inherits the interface's default arguments.
     */
    override fun getAppDeprecationVersion(version: String, platform: String): Single<CMSAppDeprecation> {
        return cmsCalls.getAppDeprecations(
            mapOf(
                CMSAppDeprecationRequest.version.field to version,
                CMSAppDeprecationRequest.platform.field to platform
            ))
            .map { it.firstOrNull() ?: CMSAppDeprecation.empty() }
            .with(scheduler)
    }

    override fun getAppMessages(messageRequest: Map<String, String>): Single<List<CMSAppMessage>> {
        return cmsCalls.getAppMessages(messageRequest).with(scheduler)
    }

    override fun getAppSettings(messageRequest: Map<String, String>): Single<List<CMSAppSetting>> {
        return cmsCalls.getAppSettings(messageRequest).with(scheduler)
    }

    companion object {

        private lateinit var singleton: CMSService
        private val initialized = AtomicBoolean()

        fun instance(
            cmsCalls: CMSCalls,
            scheduler: SchedulerProvider
        ):CMSService {
            // getAndSet lets only the first call build the instance. Later calls ignore their
            // arguments and return that first instance.
            if (!initialized.getAndSet(true)) {
                singleton = CMSService(
                    cmsCalls = cmsCalls,
                    scheduler = scheduler)
            }
            return singleton
        }
    }
}
