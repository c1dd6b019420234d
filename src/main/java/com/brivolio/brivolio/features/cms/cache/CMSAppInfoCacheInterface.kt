/*
 * Write side of the CMS cache whose entries CMSAPPInfoInterface reads back; each call stores one
 * entry.
 */
package com.brivolio.brivolio.features.cms.cache

import com.brivolio.brivolio.features.cms.model.response.CMSAppDeprecation
import com.brivolio.brivolio.features.cms.model.response.CMSAppMessage
import com.brivolio.brivolio.features.cms.model.response.CMSAppSetting

/**
 * Saves what the CMS answers at launch: messages and settings under their names, deprecations
 * under their versions.
 */
interface CMSAppInfoCacheInterface {
    fun saveCMSAppMessageInfo(info: CMSAppMessage)
    fun saveCMSAppSettingInfo(info: CMSAppSetting)
    /**
     * Stores one deprecation, keyed by its version, the key the getter asks for.
     */
    fun saveCurrentVersionDeprecatedInfo(info: CMSAppDeprecation)
}
