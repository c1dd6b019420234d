/*
 * The CMS repository contract. The two list lookups take query maps that default to empty, and the
 * deprecation lookup resolves to a single entry for one version and platform.
 */
package com.brivolio.brivolio.features.cms.service

import com.brivolio.brivolio.features.cms.model.response.CMSAppDeprecation
import com.brivolio.brivolio.features.cms.model.response.CMSAppMessage
import com.brivolio.brivolio.features.cms.model.response.CMSAppSetting

import io.reactivex.Single

interface CMSRepoInterface {
    fun getAppMessages(messageRequest: Map<String, String> =  mapOf()): Single<List<CMSAppMessage>>
    fun getAppDeprecationVersion(version: String, platform: String = "android"): Single<CMSAppDeprecation>
    fun getAppSettings(messageRequest: Map<String, String> =  mapOf()): Single<List<CMSAppSetting>>
}
