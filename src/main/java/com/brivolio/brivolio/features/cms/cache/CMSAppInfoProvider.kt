/*
 * Keeps CMS content for the app in a SharedPreferences store and hands it back as typed models.
 * Save methods turn a message, setting or deprecation model into Gson JSON text and put it under a
 * string key. Getters look up a fixed key, parse the JSON back with Gson, and fall back to the
 * model's empty() value when the key holds nothing. Messages and settings are keyed by the model's
 * name, and deprecation records by their version string. The single instance comes from
 * instance(), whose first call fixes which SharedPreferences every later caller shares.
 */
package com.brivolio.brivolio.features.cms.cache

import android.content.SharedPreferences
import com.brivolio.brivolio.core.extensions.getGsonStoredObject
import com.brivolio.brivolio.features.cms.model.request.CMSAppMessageRequest
import com.brivolio.brivolio.features.cms.model.request.CMSAppSettingRequest
import com.brivolio.brivolio.features.cms.model.response.CMSAppDeprecation
import com.brivolio.brivolio.features.cms.model.response.CMSAppMessage
import com.brivolio.brivolio.features.cms.model.response.CMSAppSetting
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/** The JSON stored under key, read as the given type; null when nothing is stored. */
private fun <T> SharedPreferences.getGsonStoredObject(key: String, typeOfSrc: Type): T? =
    getString(key, null)?.let { Gson().fromJson<T>(it, typeOfSrc) }

/**
 * Both interfaces are served by one store, so a getter returns what a save method wrote only when
 * the saved key equals the key that getter asks for.
 */
class CMSAppInfoProvider private constructor(val cache: SharedPreferences) :
    CMSAPPInfoInterface, CMSAppInfoCacheInterface {

    /**
     * The version passed in is the key itself: after saveCurrentVersionDeprecatedInfo with a model
     * whose version is "3.1", a call with "3.1" returns it, while any version never saved yields
     * CMSAppDeprecation.empty().
     */
    override fun getCurrentVersionDeprecatedInfo(version: String): CMSAppDeprecation {
        return cache.getGsonStoredObject<CMSAppDeprecation>(
            version,
            object : TypeToken<CMSAppDeprecation>() {}.type
        ) ?: CMSAppDeprecation.empty()
    }

    /**
     * Reads the JSON stored under the request enum's field string; each banner and maintenance
     * getter below repeats this lookup with its own key, so callers never get null but may get the
     * empty message.
     */
    override fun getCovid19BannerInfo(): CMSAppMessage {
        return cache.getGsonStoredObject<CMSAppMessage>(
            CMSAppMessageRequest.covid19BannerContent.field,
            object : TypeToken<CMSAppMessage>() {}.type
        ) ?: CMSAppMessage.empty()
    }

    override fun getCovid19PromoBannerInfo(): CMSAppMessage {
        return cache.getGsonStoredObject<CMSAppMessage>(
            CMSAppMessageRequest.covid19PromoBanner.field,
            object : TypeToken<CMSAppMessage>() {}.type
        ) ?: CMSAppMessage.empty()
    }

    override fun getDefaultBannerInfo(): CMSAppMessage {
        return cache.getGsonStoredObject<CMSAppMessage>(
            CMSAppMessageRequest.defaultBannerContent.field,
            object : TypeToken<CMSAppMessage>() {}.type
        ) ?: CMSAppMessage.empty()
    }

    override fun getInMaintenanceInfo(): CMSAppMessage {
        return cache.getGsonStoredObject<CMSAppMessage>(
            CMSAppMessageRequest.maintenance.field,
            object : TypeToken<CMSAppMessage>() {}.type
        ) ?: CMSAppMessage.empty()
    }


    override fun getLoanBannerInfo(): CMSAppMessage {
        return cache.getGsonStoredObject<CMSAppMessage>(
            CMSAppMessageRequest.loanBannerContent.field,
            object : TypeToken<CMSAppMessage>() {}.type
        ) ?: CMSAppMessage.empty()
    }


    override fun getLocationServiceInMaintenanceInfo(): CMSAppMessage {
        return cache.getGsonStoredObject<CMSAppMessage>(
            CMSAppMessageRequest.locationMaintenance.field,
            object : TypeToken<CMSAppMessage>() {}.type
        ) ?: CMSAppMessage.empty()
    }


    override fun getSRPBannerInfo(): CMSAppMessage {
        return cache.getGsonStoredObject<CMSAppMessage>(
            CMSAppMessageRequest.srpBannerContent.field,
            object : TypeToken<CMSAppMessage>() {}.type
        ) ?: CMSAppMessage.empty()
    }


    /**
     * Settings getters mirror the message getters but parse into CMSAppSetting and default to
     * CMSAppSetting.empty() when the key is absent.
     */
    override fun getFordStoreInfo(): CMSAppSetting {
        return cache.getGsonStoredObject<CMSAppSetting>(
            CMSAppSettingRequest.fordStore.field,
            object : TypeToken<CMSAppSetting>() {}.type
        ) ?: CMSAppSetting.empty()
    }


    override fun getNativePaymentInfo(): CMSAppSetting {
        return cache.getGsonStoredObject<CMSAppSetting>(
            CMSAppSettingRequest.nativePayment.field,
            object : TypeToken<CMSAppSetting>() {}.type
        ) ?: CMSAppSetting.empty()
    }


    override fun getNativeTransferSchedulerInfo(): CMSAppSetting {
        return cache.getGsonStoredObject<CMSAppSetting>(
            CMSAppSettingRequest.nativeTransferScheduler.field,
            object : TypeToken<CMSAppSetting>() {}.type
        ) ?: CMSAppSetting.empty()
    }

    override fun getPreorderChargeAmountInfo(): CMSAppSetting {
        return cache.getGsonStoredObject<CMSAppSetting>(
            CMSAppSettingRequest.preOrderChargeAmount.field,
            object : TypeToken<CMSAppSetting>() {}.type
        ) ?: CMSAppSetting.empty()
    }


    override fun getPrequalificationAttestationInfo(): CMSAppSetting {
        return cache.getGsonStoredObject<CMSAppSetting>(
            CMSAppSettingRequest.preQualification.field,
            object : TypeToken<CMSAppSetting>() {}.type
        ) ?: CMSAppSetting.empty()
    }


    override fun getVDPDeductibleAmountInfo(): CMSAppSetting {
        return cache.getGsonStoredObject<CMSAppSetting>(
            CMSAppSettingRequest.vdpDeductibleAmount.field,
            object : TypeToken<CMSAppSetting>() {}.type
        ) ?: CMSAppSetting.empty()
    }

    /**
     * Each call opens its own editor and finishes with apply(), which updates the in-memory values
     * at once and writes to disk in the background, so a getter called right after sees the new
     * value.
     */
    override fun saveCMSAppMessageInfo(info: CMSAppMessage) {
        val edit = cache.edit()
        // The model's name becomes the storage key; saving two messages with the same name keeps
        // only the later one.
        val key = info.name
        val value: Any = info
        when (value) {
            is Int -> {
                edit.putInt(key, value).apply()
            }
            is Long -> {
                edit.putLong(key, value).apply()
            }
            is Float -> {
                edit.putFloat(key, value).apply()
            }
            is Boolean -> {
                edit.putBoolean(key, value).apply()
            }
            is String -> {
                edit.putString(key, value).apply()
            }
            else -> {
                // Passing the class makes Gson serialize by the declared model type, matching the
                // type the getters parse it back into.
                val json = Gson().toJson(info, CMSAppMessage::class.java) // Serialize the model as JSON
                edit.putString(key, json).apply() // Store JSON
            }
        }
    }

    /**
     * Same path as saveCMSAppMessageInfo but for settings; a setting and a message with the same
     * name overwrite each other because both live in one store.
     */
    override fun saveCMSAppSettingInfo(info: CMSAppSetting) {
        val edit = cache.edit()
        val key = info.name
        val value: Any = info
        when (value) {
            is Int -> {
                edit.putInt(key, value).apply()
            }
            is Long -> {
                edit.putLong(key, value).apply()
            }
            is Float -> {
                edit.putFloat(key, value).apply()
            }
            is Boolean -> {
                edit.putBoolean(key, value).apply()
            }
            is String -> {
                edit.putString(key, value).apply()
            }
            else -> {
                val json = Gson().toJson(info, CMSAppSetting::class.java) // Serialize the model as JSON
                edit.putString(key, json).apply() // Store JSON
            }
        }
    }

    /**
     * Keyed by the model's version string, so one record is kept per version and a later save for
     * that version replaces it.
     */
    override fun saveCurrentVersionDeprecatedInfo(info: CMSAppDeprecation) {
        val edit = cache.edit()
        val value: Any = info
        when (value) {
            is Int -> {
                edit.putInt(info.version, value).apply()
            }
            is Long -> {
                edit.putLong(info.version, value).apply()
            }
            is Float -> {
                edit.putFloat(info.version, value).apply()
            }
            is Boolean -> {
                edit.putBoolean(info.version, value).apply()
            }
            is String -> {
                edit.putString(info.version, value).apply()
            }
            else -> {
                val json = Gson().toJson(info, CMSAppDeprecation::class.java) // Serialize the model as JSON
                edit.putString(info.version, json).apply() // Store JSON
            }
        }
    }

    /**
     * Returns the shared provider; it is created with the given cache on the first call,
     * later calls return that same instance.
     */
    companion object {
        /**
         * Flips to true on the first instance() call; getAndSet returns the old value, so only
         * that first call sees false and builds the provider.
         */
        private val initialized = AtomicBoolean(false)
        /**
         * Assigned inside the synchronized instance() on the first call, before that call returns
         * it.
         */
        private lateinit var singleton: CMSAppInfoProvider
        @Synchronized
        fun instance(cache: SharedPreferences): CMSAppInfoProvider {
            // The cache argument of later calls is ignored: the provider keeps the
            // SharedPreferences given on the first call.
            return if (!initialized.getAndSet(true)) {
                singleton = CMSAppInfoProvider(cache)
                singleton
            } else singleton
        }
    }
}
