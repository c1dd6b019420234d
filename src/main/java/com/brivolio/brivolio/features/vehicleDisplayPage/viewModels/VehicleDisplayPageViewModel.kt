/*
 * Holds the state of the vehicle detail page as LiveData streams, each wrapped in a ResourceHolder
 * or ResourceListHolder. getVehicleDisplayPageInfo fetches the page data from the repository and
 * posts each section to its own stream. When a refresh token is present, the fetched data first
 * passes through updateLockStatus. headerHighlightData gets its promo tag from setPromoTag and its
 * highlights from the fetch, and each path keeps the other's last value. The favorite calls read
 * the stock number from basicsData, so they depend on a fetch having succeeded first, and every Rx
 * subscription is added to disposablesBag.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.viewModels

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.cache.LatestSearchFiltersInterface
import com.brivolio.brivolio.core.cache.OwnedCarsInterface
import com.brivolio.brivolio.core.cache.VehicleInPurchaseInterface
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.extensions.createDateTime
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.favorite.service.FavoritesRepoInterface
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleFinancing
import com.brivolio.brivolio.features.searchResultsPage.models.VehicleInventoryTag
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Basics
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Features
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Header
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Highlight
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VDPGalleryImage
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VDPHeaderTags
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageData
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleLockType
import com.brivolio.brivolio.features.vehicleDisplayPage.service.VehicleDisplayPageInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Single

import org.joda.time.DateTime

/**
 * Gives screens read access to the loaded vehicle, plus favorite actions and checks for discounts,
 * CMS flags and owned cars.
 */
class VehicleDisplayPageViewModel(
    private val authInfoProvider: AuthInfoProviderInterface,
    private val vehicleDisplayPageRepo: VehicleDisplayPageInterface,
    private val vehicleInPurchaseProvider: VehicleInPurchaseInterface,
    val latestSearchFiltersHolder: LatestSearchFiltersInterface,
    private val favoritesRepo: FavoritesRepoInterface,
    private val ownedCars: OwnedCarsInterface,
    private val discountInfoProvider: DiscountInfoProviderInterface,
    private val cmsInfoProvider: CMSAPPInfoInterface,
    private val appFootmarkProvider: AppFootmarkInterface
) : ViewModelBase() {

    private val TAG: String = javaClass.simpleName
    override fun getTAG() = TAG

    /**
     * These streams are all public MutableLiveData, so callers outside the view model can also
     * write to them.
     */
    val vdpGalleryData = MutableLiveData<ResourceListHolder<VDPGalleryImage>>()
    val vdpFinancing = MutableLiveData<ResourceHolder<VehicleFinancing>>() // Finance and Monthly Values

    val vehicleDisplayData = MutableLiveData<ResourceHolder<VehicleDisplayPageData>>()
    val vehicleDisplayDataMain = MutableLiveData<ResourceHolder<VehicleDisplayPageData>>()
    val headerData = MutableLiveData<ResourceHolder<Header>>()
    val headerHighlightData = MutableLiveData<ResourceHolder<VDPHeaderTags>>() // These are like tags
    val highlightsData = MutableLiveData<ResourceListHolder<Highlight>>()
    val basicsData = MutableLiveData<ResourceHolder<Basics>>() // Vehicles equipment and info
    /**
     * Carries the whole page data, not a warranty-only model, so observers pick the warranty
     * fields from it.
     */
    val warrantyData = MutableLiveData<ResourceHolder<VehicleDisplayPageData>>()
    val featuresData = MutableLiveData<ResourceListHolder<Features>>()
    val soonestDeliveryData = MutableLiveData<ResourceHolder<DateTime>>()
    val vehicleIdData = MutableLiveData<ResourceHolder<String>>()

    val financeComplete = MutableLiveData<ResourceHolder<Boolean>>()

    /**
     * Kept private so only the favorite calls write it, while observers see it through
     * favoritesUpdate as read-only LiveData.
     */
    private val favoritedUpdate: MutableLiveData<ResourceHolder<SearchResultVehicle>> = MutableLiveData()
    val favoritesUpdate: LiveData<ResourceHolder<SearchResultVehicle>> get() = favoritedUpdate

    // Lock type of the last loaded vehicle
    private var lockType: VehicleLockType = VehicleLockType.NONE

    /**
     * A null financing posts an error instead of leaving the stream unchanged, so observers always
     * get an answer.
     */
    fun setFinanceDetails(financing: VehicleFinancing?) {
        financing?.apply { vdpFinancing.postValue(ResourceHolder.success(financing)) }
                ?: vdpFinancing.postValue(ResourceHolder.error("Finance values unavailable!"))
    }

    /**
     * Keeps the highlights already in headerHighlightData and swaps only the tag. postValue
     * applies later on the main thread, so a post not yet applied is not seen here.
     */
    fun setPromoTag(tag: VehicleInventoryTag) {
        val highlight = headerHighlightData.value?.data?.highlights
                ?: listOf()

        val headerHighlight = VDPHeaderTags(
                tag = tag,
                highlights = highlight
        )

        headerHighlightData.postValue(ResourceHolder.success(headerHighlight))
    }

    /**
     * Only vehicleDisplayData and the gallery show loading. On error, only vehicleDisplayData and
     * vehicleDisplayDataMain get the error, and the other sections keep their earlier values.
     */
    fun getVehicleDisplayPageInfo(vehicleId: String, stateAbbreviation: String) {
        val subscription = getVehicleDisplayObservable(vehicleId, stateAbbreviation)
                .doOnSubscribe {
                    this.vehicleDisplayData.postValue(ResourceHolder.loading(null))
                    this.vdpGalleryData.postValue(ResourceListHolder.loading(null))
                }
                .subscribe({ data ->
                    lockType = data.header.lockType ?: VehicleLockType.NONE

                    // The gallery list is built here and posted after the header and page data.
                    val galleryImages: ResourceListHolder<VDPGalleryImage> = ResourceListHolder.success(data.header.gallery.getVDPGalleryImages())
                    // Since header and tag is separate thing, will post header with new info
                    // But will include last tag from last packet
                    this.headerData.postValue(ResourceHolder.success(data.header))
                    this.vehicleDisplayData.postValue(ResourceHolder.success(data))
                    this.vehicleDisplayDataMain.postValue(ResourceHolder.success(data))
                    this.vdpGalleryData.postValue(galleryImages)
                    // Merges the tag set earlier by setPromoTag with the fetched highlights, so a
                    // fetch does not wipe a promo tag.
                    val tags = VDPHeaderTags(
                            tag = headerHighlightData.value?.data?.tag,
                            highlights = data.highlights
                    )
                    this.headerHighlightData.postValue(ResourceHolder.success(tags))
                    this.highlightsData.postValue(ResourceListHolder.success(data.highlights))
                    this.basicsData.postValue(ResourceHolder.success(data.details.basics))
                    this.featuresData.postValue(ResourceListHolder.success(data.details.features))
                    this.warrantyData.postValue(ResourceHolder.success(data))
                }, { e ->
                    Log.w(TAG, "There was an issue while loading vehicle data! VehicleId: $vehicleId, Error Message: ${e.message}")

                    this.vehicleDisplayData.postValue(ResourceHolder.error(e.localizedMessage))
                    this.vehicleDisplayDataMain.postValue(ResourceHolder.error(e.localizedMessage))
                })

        // Tying the subscription to disposablesBag lets ViewModelBase dispose it along with the
        // view model's other work.
        subscription.addToDisposableBag(disposablesBag)
    }

    /**
     * Uses setValue, so it must run on the main thread and updates observers right away. A null id
     * posts an error and leaves soonestDeliveryData as it is.
     */
    fun setIdAndTime(vehicleId: String?, deliveryTime: Long) {
        when {
            vehicleId == null -> {
                Log.w(TAG, "Cannot open a vehicle display page without vehicleIdData!")
                vehicleIdData.value = ResourceHolder.error("Cannot open a vehicle display page without vehicleIdData!")
            }
            -1L == deliveryTime -> {
                Log.w(TAG, "Earliest availability date not received!")
                vehicleIdData.value = ResourceHolder.success(vehicleId)
                soonestDeliveryData.value = ResourceHolder.error("Earliest availability date not received!")
            }
            else -> {
                vehicleIdData.value = ResourceHolder.success(vehicleId)
                soonestDeliveryData.value = ResourceHolder.success(deliveryTime.createDateTime())
            }
        }
    }

    /**
     * True when at least one owned car has OrderPlaced status, and false when the user owns no
     * cars.
     */
    fun isUserInOPD(): Boolean {
        return ownedCars.getAllOwnedCars().filter { car ->
            car.status == VehiclePurchaseStatus.OrderPlaced
        }
                .isNotEmpty()
    }

    /**
     * The lock check runs only when the refresh token is non-empty. Otherwise the server's lock
     * type passes through unchanged.
     */
    private fun getVehicleDisplayObservable(vehicleId: String, stateAbbreviation: String): Single<VehicleDisplayPageData> {
        return if (authInfoProvider.refresh_token.isNotEmpty()) {
            vehicleDisplayPageRepo.vehicleDisplayPageInfo(vehicleId, stateAbbreviation)
                    .map { res -> res.vehicleDisplayPageData }
                    .map { vehicleData -> updateLockStatus(vehicleData) }
        } else {
            vehicleDisplayPageRepo.vehicleDisplayPageInfo(vehicleId, stateAbbreviation)
                    .map { res -> res.vehicleDisplayPageData }
        }
    }

    /**
     * Changes the header in place and returns the same object. Only a PURCHASE lock whose
     * vehicleId matches the vehicle in purchase becomes MY_LOCK.
     */
    private fun updateLockStatus(vehicleData: VehicleDisplayPageData): VehicleDisplayPageData {
        if (vehicleData.header.lockType == VehicleLockType.PURCHASE) {
            // A purchase lock on the vehicle the user is buying is the user's own lock
            vehicleInPurchaseProvider.vehicleInPurchase?.vehicle?.apply {
                if (vehicleData.header.vehicleId == this.vehicleId) {
                    // Sends a non-fatal record with the received lock type to Crashlytics before
                    // the value is overwritten.
                    FirebaseCrashlytics.getInstance().recordException(
                            Exception("$TAG updateLockStatus -> Before updating to MY_LOCK, Received locktype = ${vehicleData.header.lockType}")
                    )
                    vehicleData.header.lockType = VehicleLockType.MY_LOCK
                }
            }
        }

        return vehicleData
    }

    /**
     * Resets only the gallery, header and highlights streams, and the other streams keep their
     * last values. Uses setValue, so the main thread is required.
     */
    fun cleanUnpersistentData() {
        vdpGalleryData.value = ResourceListHolder.reset()
        headerData.value = ResourceHolder.reset()
        highlightsData.value = ResourceListHolder.reset()
    }

    /**
     * Returns true when basics are not loaded, when poseData or standardEquipment is null, or when
     * the equipment list is empty.
     */
    fun shouldShowFeaturesTab(): Boolean {
        return basicsData.value?.data?.poseData?.standardEquipment.isNullOrEmpty()
    }

    fun addToFavorite(zip5: String?) {
        // Falls back to an empty string when basics have not loaded, and still sends the request.
        val stockNo = basicsData.value?.data?.stockNumber?.toString() ?: ""
        // Both favorite calls report on the same favoritesUpdate stream, so observers can't tell
        // an add from a remove by the stream alone.
        val disposable = favoritesRepo.addToFavorites(stockNo, zip5)
                .doOnSubscribe {
                    favoritedUpdate.setLoading()
                }
                .subscribe({
                    // Posts the data field of the repository's response as the updated vehicle.
                    val favoritedItem = it.data
                    favoritedUpdate.postValue(ResourceHolder.success(favoritedItem))
                }, {
                    // The error posts the throwable's localized message, and the loading state set
                    // on subscribe is replaced.
                    favoritedUpdate.postValue(ResourceHolder.error(it.localizedMessage))
                })

        disposable.addToDisposableBag(disposablesBag)
    }

    fun removeFromFavorite(zip5: String?) {
        // Uses the same stock number lookup and empty fallback as addToFavorite.
        val stockNo = basicsData.value?.data?.stockNumber?.toString() ?: ""
        val disposable = favoritesRepo.removeFromFavorites(stockNo, zip5)
                .doOnSubscribe {
                    favoritedUpdate.setLoading()
                }
                .subscribe({
                    val unfavoritedItem = it.data
                    favoritedUpdate.postValue(ResourceHolder.success(unfavoritedItem))
                }, {
                    favoritedUpdate.postValue(ResourceHolder.error(it.localizedMessage))
                })

        disposable.addToDisposableBag(disposablesBag)
    }

    /**
     * Always posts true. It only signals that financing finished and carries no result of its own.
     */
    fun processFinancingComplete() {
        financeComplete.postValue(ResourceHolder.success(true))
    }

    /**
     * These three checks pass the discount provider's answers through without change.
     */
    fun isDiscountAvailable() : Boolean {
        return discountInfoProvider.hasDiscounts()
    }

    fun isBFDiscountAvailable() : Boolean {
        return discountInfoProvider.hasBFDiscounts()
    }

    fun isDiscountRestrictedState() : Boolean {
        return discountInfoProvider.isDiscountRestrictedState()
    }

    /**
     * Reads the enabled flag from the CMS store info.
     */
    fun isCertifiedFordFeatureEnabled() : Boolean {
        return cmsInfoProvider.getFordStoreInfo().enabled
    }

    /**
     * Read fresh from CMS on each access, and it is 0 when the CMS value is null.
     */
    val VDPDeductible : Int
        get() = cmsInfoProvider.getVDPDeductibleAmountInfo().value?.toInt() ?: 0

    fun getDiscount() : Int {
        // Taken from the last header posted by a fetch, and 0 when no header or discount is
        // present.
        return headerData.value?.data?.totalDiscount ?: 0
    }

    fun isPromoEnabled() : Boolean {
        // Both the CMS banner flag and the user's financing eligibility must be true.
        return cmsInfoProvider.getCovid19PromoBannerInfo().enabled && appFootmarkProvider.isBrivolioFinancingEligible
    }
}
