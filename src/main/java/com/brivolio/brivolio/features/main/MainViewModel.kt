/*
 * Answers the main screen's startup questions from cached providers: maintenance mode and message,
 * app version deprecation, STC enablement, whether to open on owned cars, and whether to show the
 * nav intro or a sign-in prompt. Each method queries its providers again on every call, and the
 * view model keeps no state of its own. shouldShowNavIntro writes a flag as well as reading it,
 * and saveSignInPromptShown writes a timestamp through the same interface that
 * shouldShowSignInPrompt checks.
 */
package com.brivolio.brivolio.features.main

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AppRatingInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.DeviceInfoInterface
import com.brivolio.brivolio.core.cache.FeatureIntroInterface
import com.brivolio.brivolio.core.cache.LogInAppLaunchInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.cache.STCInfoInterface
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.cms.model.response.AppDeprecationType
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus

class MainViewModel(private val ownedCarsProvider: OwnedCarsInterface,
                    val authInfo: AuthInfoProviderInterface,
                    private val appRatingInterface: AppRatingInterface,
                    private val cmsInfoProvider: CMSAPPInfoInterface,
                    private val deviceInfoProvider: DeviceInfoInterface,
                    private val featureIntroInterface: FeatureIntroInterface,
                    private val logInAppLaunchInterface: LogInAppLaunchInterface,
                    private val stcInfoManager: STCInfoInterface)
    : ViewModelBase() {

    private val TAG: String = this::class.java.simpleName
    override fun getTAG() = TAG

    /**
     * Key used both to save and to read the nav intro's seen flag.
     */
    private val navIntroFeatureId = "NAV_INTRO_FEATURE"
    private val signInPromptId = "SIGN_IN_PROMPT"

    fun isServiceInMaintenance(): Boolean {
        return cmsInfoProvider.getInMaintenanceInfo().enabled
    }

    /**
     * Falls back to the generic maintenance text when the provider's text is null, empty or
     * whitespace only.
     */
    fun getMaintenanceMessage(): String? {
        val text = cmsInfoProvider.getInMaintenanceInfo().text
        return if (text.isNullOrBlank()) {
            MiscUtilities.getString(R.string.generic_maintenance_error_text)
        } else {
            text
        }
    }

    fun isVersionUnsupported(): Boolean {
        return isCurrentVersionDeprecated()
    }

    /**
     * Looks up deprecation info for the current app version; any type other than none, including
     * partial, counts as deprecated.
     */
    private fun isCurrentVersionDeprecated(): Boolean {
        val deprecatedVersionInfo = cmsInfoProvider.getCurrentVersionDeprecatedInfo(deviceInfoProvider.getAppVersion())
        return deprecatedVersionInfo.type != AppDeprecationType.none
    }

    fun getSupportHeaderTitle(): String? {
        return if (isCurrentVersionDeprecated()) MiscUtilities.getString(R.string.deprecated_version) else null
    }

    fun isSTCFeatureEnabled(): Boolean {
        return stcInfoManager.isSTCEnabled()
    }

    fun getSupportMessage(): String? {
        return cmsInfoProvider.getCurrentVersionDeprecatedInfo(deviceInfoProvider.getAppVersion()).reason
    }

    /**
     * Only partial deprecation returns true; none and every other type return false.
     */
    fun shouldAllowToUpdateLater(): Boolean {
        return cmsInfoProvider.getCurrentVersionDeprecatedInfo(deviceInfoProvider.getAppVersion()).type == AppDeprecationType.partial
    }

    /**
     * Logged-out users never land on My Cars; a logged-in user does only if at least one owned
     * car's status matches PostPurchase or OrderPlaced.
     */
    fun shouldLandOnMyCars(): Boolean {
        if (!authInfo.isLoggedIn()) return false
        val orderedCars = ownedCarsProvider.getAllOwnedCars().filter {
            it.status.status == VehiclePurchaseStatus.PostPurchase.status ||
                    it.status.status == VehiclePurchaseStatus.OrderPlaced.status
        }
        return orderedCars.any()
    }

    /**
     * Marks the intro seen on any call where it was unseen, shown or not: with launch count 1 the
     * result is false yet the flag is saved, so later calls also return false.
     */
    fun shouldShowNavIntro(): Boolean {
        val hasSeenNavIntro = getHasSeenNavIntro()
        val satisfiesAppLaunchCount = appRatingInterface.getLaunchCount() > 1
        val shouldShowIntroVideo = satisfiesAppLaunchCount && !hasSeenNavIntro
        if (!hasSeenNavIntro) {
            saveNavIntroSeen()
        }
        return shouldShowIntroVideo
    }

    private fun saveNavIntroSeen() {
        featureIntroInterface.saveFeatureIntroSeen(navIntroFeatureId)
    }

    private fun getHasSeenNavIntro(): Boolean {
        return featureIntroInterface.getFeatureIntroSeen(navIntroFeatureId)
    }

    /**
     * True only when the user is logged out, the feature is enabled, and hasSeenPromptInDays(14)
     * is false.
     */
    fun shouldShowSignInPrompt(): Boolean {
        return !authInfo.isLoggedIn() && logInAppLaunchInterface.isLogInAppLaunchEnabled()  && !logInAppLaunchInterface.hasSeenPromptInDays(14)
    }

    fun saveSignInPromptShown() {
        logInAppLaunchInterface.savePromptSeenTimestamp(System.currentTimeMillis())
    }
}
