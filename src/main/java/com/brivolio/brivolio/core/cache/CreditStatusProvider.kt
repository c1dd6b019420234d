/*
 * Caches a credit status response and a user profile in SharedPreferences as JSON strings, read
 * back through the getGsonStoredObject extension. Both keys are registered at construction to be
 * cleared on logout, so later users do not read the previous account's data. The income, loan term
 * and finance policy helpers reread the stored credit status on every call. Profile reads and
 * writes both use a Gson built with ProfileExclusionStrategy.
 */
package com.brivolio.brivolio.core.cache

import android.content.SharedPreferences
import com.brivolio.brivolio.core.extensions.asFormattedCurrency
import com.brivolio.brivolio.core.extensions.getGsonStoredObject
import com.brivolio.brivolio.features.account.models.Profile
import com.brivolio.brivolio.features.account.models.ProfileExclusionStrategy
import com.brivolio.brivolio.features.explore.finance.model.CreditStatusResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class CreditStatusProvider(val cache: SharedPreferences, localCacheManager: LocalCacheManagerInterface) :
    CreditStatusInterface {

    private val CREDIT_STATUS = "creditStatus"
    private val PROFILE= "profile"

    /**
     * The cache manager is used only here, so it is not kept as a property.
     */
    init {
        localCacheManager.registerCleanEvents(CleanCacheEvent.CleanOnLogOut,
            listOf(CREDIT_STATUS, PROFILE))
    }

    override fun getCreditStatus(): CreditStatusResponse? {
        return cache.getGsonStoredObject(CREDIT_STATUS, object : TypeToken<CreditStatusResponse>() {}.type) as CreditStatusResponse?
    }

    override fun setCreditStatus(value: CreditStatusResponse?) {
        val editor = cache.edit()
        val key = CREDIT_STATUS
        // A null value removes the key rather than storing anything, so clearing the status is
        // done by passing null.
        value?.let {
            when (val stored: Any = value) {
                is Int -> editor.putInt(key, stored).apply()
                is Long -> editor.putLong(key, stored).apply()
                is Float -> editor.putFloat(key, stored).apply()
                is Boolean -> editor.putBoolean(key, stored).apply()
                is String ->  editor.putString(key, stored).apply()
                else -> editor.putString(key, Gson().toJson(value, CreditStatusResponse::class.java)).apply()
            }
        } ?:run {
            editor.remove(key).apply()
        }
    }

    override fun getFormattedIncomeString(): String {
        // A null anywhere in the chain (no stored status, no profile, no income) gives an empty
        // string rather than null.
        return getCreditStatus()?.profile?.annualIncome?.asFormattedCurrency() ?: ""
    }

    override fun getLoanTermString(): String {
        return getCreditStatus()?.financePolicy?.maxTerm?.toString() ?: ""
    }

    override fun hasFinancePolicy(): Boolean {
        return getCreditStatus()?.financePolicy != null
    }

    override fun getProfile(): Profile? {
        val gson = gsonWithExclusions
        // Any exception while reading or converting the stored profile is caught and returned as
        // null, the same result as having nothing stored.
        return try {
            cache.getGsonStoredObject(PROFILE, object : TypeToken<Profile>() {}.type, gson) as? Profile
        } catch (e: Exception) {
            null
        }
    }

    override fun setProfile(value: Profile?) {
        cache.edit().run {
            value?.let {
                when (val stored: Any = value) {
                    is Int -> putInt(PROFILE, stored).apply()
                    is Long -> putLong(PROFILE, stored).apply()
                    is Float -> putFloat(PROFILE, stored).apply()
                    is Boolean -> putBoolean(PROFILE, stored).apply()
                    is String ->  putString(PROFILE, stored).apply()
                    else -> putString(PROFILE, gsonWithExclusions.toJson(value, Profile::class.java)).apply()
                }
            } ?:run {
                remove(PROFILE).apply()
            }
        }
    }

    /**
     * This is a getter, so each access builds a new Gson; writes and reads of the profile both go
     * through it so the same fields are excluded both ways.
     */
    private val gsonWithExclusions: Gson
        get() =
        GsonBuilder()
            .setExclusionStrategies(ProfileExclusionStrategy())
            .create()

}
