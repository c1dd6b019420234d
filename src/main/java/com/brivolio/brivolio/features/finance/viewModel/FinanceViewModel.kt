/*
 * Backs the finance screen: it runs a soft pull credit check for a profile, then fetches the
 * credit status, and publishes each result as a ResourceHolder through LiveData. The profile and
 * credit status are also saved in creditStatusManager, so a new instance restores them in its
 * constructor. Each instance registers with logoutObservers when built and unregisters in
 * onCleared. On logout it replaces its result holders with empty ones. Promo and attestation flags
 * come from CMS info and the app footmark.
 */
package com.brivolio.brivolio.features.finance.viewModel

import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.SingleLiveEvent
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.CreditStatusInterface
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.interfaces.LogoutCleanableInterface
import com.brivolio.brivolio.core.interfaces.LogoutObserversInterface
import com.brivolio.brivolio.features.account.models.Profile
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.explore.finance.model.CreditStatusResponse
import com.brivolio.brivolio.features.explore.finance.model.SoftPullCreditResponse
import com.brivolio.brivolio.features.explore.finance.service.FinanceInterface
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFiltersRequest

class FinanceViewModel: ViewModelBase, LogoutCleanableInterface {

    private val TAG = javaClass.simpleName

    private val financeInterface: FinanceInterface
    private val creditStatusManager: CreditStatusInterface
    private val latestSearchFiltersHolder: LatestSearchFiltersInterface
    private val logoutObservers: LogoutObserversInterface
    private val cmsInfoProvider: CMSAPPInfoInterface
    private val appFootmarkProvider: AppFootmarkInterface
    /**
     * Soft pull result: it is set to loading on subscribe, then to success or to the error's
     * localized message.
     */
    var softPullCreditResponse: SingleLiveEvent<ResourceHolder<SoftPullCreditResponse>> = SingleLiveEvent()
        private set
    /**
     * Kept as MutableLiveData so an observer that attaches later still gets the credit status
     * posted from the cache in the constructor.
     */
    var creditStatus                    : MutableLiveData<ResourceHolder<CreditStatusResponse>> = MutableLiveData()
        private set
    var showAccountCreate               : SingleLiveEvent<Boolean> = SingleLiveEvent()
        private set
    var preQualifyClicked               : MutableLiveData<ResourceHolder<Boolean>> = MutableLiveData()
    override fun getTAG(): String {
        return TAG
    }

    var profile: Profile? = null

    
    constructor(financeInterface: FinanceInterface,
                creditStatusManager: CreditStatusInterface,
                latestSearchFiltersHolder: LatestSearchFiltersInterface,
                logoutObservers: LogoutObserversInterface,
                cmsInfoProvider: CMSAPPInfoInterface,
                appFootmarkProvider: AppFootmarkInterface) {
        this.financeInterface = financeInterface
        this.creditStatusManager = creditStatusManager
        this.latestSearchFiltersHolder = latestSearchFiltersHolder
        this.logoutObservers = logoutObservers
        this.cmsInfoProvider = cmsInfoProvider
        this.appFootmarkProvider = appFootmarkProvider

        // If the credit status was already checked in this session, reuse the saved profile and credit status
        profile = creditStatusManager.getProfile()
        // Posts only when a cached status exists; otherwise creditStatus stays empty until
        // getCreditStatus succeeds or fails.
        creditStatusManager.getCreditStatus()?.let {
            creditStatus.postValue(ResourceHolder.success(it))
        }

        // Register a new instance to the observers
        this.logoutObservers.addLogoutObserver(this)
    }

    /**
     * Swaps in new LiveData objects instead of clearing values, so a view must observe the
     * properties again after logout; observers on the old objects get no later posts.
     */
    override fun onLogoutCleaning() {
        softPullCreditResponse              = SingleLiveEvent()
        creditStatus                        = MutableLiveData()
        profile                             = null
        showAccountCreate                   = SingleLiveEvent()
    }

    override fun onCleared() {
        // Unregister the instance from the observers
        logoutObservers.removeLogoutObserver(this)
        super.onCleared()
    }

     /**
      * Saves the profile locally and in creditStatusManager before the request, so it is kept even
      * when the soft pull fails.
      */
     fun getSoftPullCredit(profile: Profile) {
        this.profile = profile
        creditStatusManager.setProfile(profile)

        dispose {
            financeInterface.getSoftPullCredit(profile)
                    .doOnSubscribe { this.softPullCreditResponse.setLoading() }
                    .subscribe({ response ->
                        //Success
                        this.softPullCreditResponse.postValue(ResourceHolder.success(response))
                        // The credit status is fetched only after a successful soft pull; an error
                        // leaves creditStatus as it was.
                        getCreditStatus()

                    }, { error ->
                        this.softPullCreditResponse.postValue(ResourceHolder.error(error.localizedMessage))
                    })
        }
    }

    /**
     * No loading state is set here. The response is stored in creditStatusManager before posting,
     * so a later instance can restore it, and the subscription goes into disposablesBag.
     */
    fun getCreditStatus() {
        financeInterface.getCreditStatus()
                .subscribe({ response ->
                    creditStatusManager.setCreditStatus(response)
                    creditStatus.postValue(ResourceHolder.success(response))

                }, { error ->
                    creditStatus.postValue(ResourceHolder.error(error.localizedMessage))

                }).addToDisposableBag(disposablesBag)
    }

    fun getLatestSearchFilters(): SearchFiltersRequest {
        // With no saved filters, returns a request whose three arguments are all null.
        return latestSearchFiltersHolder.searchFilters ?: SearchFiltersRequest(null,null, null)
    }

    /**
     * True only when the promo banner is enabled and the footmark marks the user as eligible for
     * financing.
     */
    fun isPromoEnabled() = cmsInfoProvider.getCovid19PromoBannerInfo().enabled && appFootmarkProvider.isBrivolioFinancingEligible

    fun isPreQualifyAttestationEnabled() = cmsInfoProvider.getPrequalificationAttestationInfo().enabled

    fun handlePreQualifyClicked() {
        // Posts success(true) on every click, so each click reaches the observers as a new value.
        preQualifyClicked.postValue(ResourceHolder.success(true))
    }
}
