/*
 * Backs the explore screen. It writes search filters into the shared latest-search-filters holder
 * and chooses banner HTML from CMS info. It also runs two RxJava requests, discount eligibility
 * and purchase cancellation, and exposes each as ResourceHolder LiveData. Each request marks its
 * LiveData loading on subscribe, posts success or error, and is added to disposablesBag. A
 * successful discount response also copies three flags into the discount info provider.
 * getLearnMoreDiscountUrl reads the last posted discount value, so it reports the restricted state
 * only after fetchDiscountEligibility has succeeded.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.config.DiscountAvailabilityModel
import com.brivolio.brivolio.features.config.DiscountAvailabilityRepoInterface
import com.brivolio.brivolio.features.config.DiscountAvailabilityResponseModel
import com.brivolio.brivolio.features.documentSign.model.requestModels.CancelPurchaseRequestModel
import com.brivolio.brivolio.features.documentSign.service.OPDInterface
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSearch
import com.brivolio.brivolio.features.filters.subFilters.models.SearchFilters

class ExploreViewModel(
        val latestSearchFiltersHolder: LatestSearchFiltersInterface,
        private val discountAvailabilityRepo: DiscountAvailabilityRepoInterface,
        private val cancelPurchaseService: OPDInterface,
        private val discountInfoProviderProvider: DiscountInfoProviderInterface,
        private val cmsInfoProvider: CMSAPPInfoInterface,
        private val appFootmark: AppFootmarkInterface
) : ViewModelBase() {
    private val TAG: String = this::class.java.simpleName
    override fun getTAG() = TAG
    /**
     * Public and mutable. It carries the String returned by the cancel call, wrapped as loading,
     * success or error.
     */
    val cancelPurchaseLiveData = MutableLiveData<ResourceHolder<String>>()
    /**
     * Private backing field. Outside code sees it only as read-only LiveData through
     * getDiscountEligibility.
     */
    private val discountEligibilityModel: MutableLiveData<ResourceHolder<DiscountAvailabilityModel>> =
            MutableLiveData()

    fun getDiscountEligibility(): LiveData<ResourceHolder<DiscountAvailabilityModel>> {
        return discountEligibilityModel
    }

    fun updateSearchFilters(withLifestyle: LifestyleSearch) {
        this.latestSearchFiltersHolder.updateSearchFilters(withLifestyle.filters)

    }

    fun updateSearchFilters(withKeywords: String) {
        // The filters passed on are a fresh default SearchFilters with only keywords set, so no
        // other field from earlier filters is copied in.
        val filters = SearchFilters()
        filters.keywords = withKeywords
        this.latestSearchFiltersHolder.updateSearchFilters(filters)

    }

    fun updateSearchFiltersWithPrice(filter: SearchFilters) {
        this.latestSearchFiltersHolder.updateSearchFilters(filter)
    }

    /**
     * zip may be null and goes to the repository unchanged.
     */
    fun fetchDiscountEligibility(zip: String?) {
        discountAvailabilityRepo.getDiscountAvailability(zip)
                .doOnSubscribe {
                    // postValue is used in both callbacks because it may be called from any
                    // thread, unlike setValue.
                    discountEligibilityModel.setLoading()
                }
                .subscribe(
                        { response: DiscountAvailabilityResponseModel ->
                            discountInfoProviderProvider.setDiscountRestrictedState(response.data.isDiscountRestrictedState)
                            discountInfoProviderProvider.setBFDiscountsAvailability(response.data.hasBlackFridayDiscount)
                            discountInfoProviderProvider.setNormalDiscountsAvailability(response.data.hasNormalDiscounts)
                            // The three provider flags are written before the success is posted.
                            discountEligibilityModel.postValue(ResourceHolder.success(response.data))

                        },
                        { throwable ->
                            discountEligibilityModel.postValue(ResourceHolder.error(throwable.localizedMessage))
                        }
                )
                .addToDisposableBag(disposablesBag)
    }

    fun cancelPurchase() {
        // The request body is a default-constructed CancelPurchaseRequestModel with no fields set
        // here.
        cancelPurchaseService.cancelPurchase(CancelPurchaseRequestModel())
                .doOnSubscribe {
                    cancelPurchaseLiveData.setLoading()
                }
                .subscribe(
                        { cancelPurchase ->
                            cancelPurchaseLiveData.postValue(ResourceHolder.success(cancelPurchase))
                        },
                        { throwable ->
                            cancelPurchaseLiveData.postValue(ResourceHolder.error(throwable.localizedMessage))
                        }
                )
                .addToDisposableBag(disposablesBag)
    }

    fun getLearnMoreDiscountUrl(): String {
        // The restricted-state link is chosen only for an explicit true. A null value before any
        // fetch, during loading or after an error falls to the else branch.
        return when (discountEligibilityModel.value?.data?.isDiscountRestrictedState) {
            true -> "https://autodealer.example/promotion-rules/bfgc"
            else -> "https://autodealer.example/promotion-rules/bf"
        }
    }

    private fun shouldShowDefaultBanner(): Boolean {
        return cmsInfoProvider.getDefaultBannerInfo().enabled
    }

    private fun isBrivolioFinancingEligible(): Boolean {
        return appFootmark.isBrivolioFinancingEligible
    }

    private fun is90DaysPromoEnabled(): Boolean {
        return cmsInfoProvider.getCovid19PromoBannerInfo().enabled
    }

    /**
     * Priority order: if the Covid19 promo banner is enabled, financing eligibility picks the
     * promo html, otherwise the Covid19 banner html. Failing that, the default banner html is used
     * if that banner is enabled, and null when neither is enabled.
     */
    fun getBannerContents(): String? {
        Log.d("ExploreVMCMS",cmsInfoProvider.getCovid19PromoBannerInfo().toString())
        return if (is90DaysPromoEnabled()) {
            if (isBrivolioFinancingEligible())
                cmsInfoProvider.getCovid19PromoBannerInfo().html
            else
                cmsInfoProvider.getCovid19BannerInfo().html

        } else if (shouldShowDefaultBanner()) {
            cmsInfoProvider.getDefaultBannerInfo().html
        } else {
            null
        }
    }

}
