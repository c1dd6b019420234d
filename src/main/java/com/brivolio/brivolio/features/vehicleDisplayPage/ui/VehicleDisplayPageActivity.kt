/*
 * Shows one vehicle's display page: the launching intent's vehicle data goes into a view model
 * from the VDP scope, and an options menu handles favoriting and sharing. A favorite tap either
 * opens a login screen under request code 12 or calls the view model directly. In that direct case
 * the local isFavorited flag and icon flip right away, and later favoritesUpdate successes can
 * overwrite the flag. A pre-qualify click on the root-scoped finance view model opens a finance
 * form whose result returns under REQ_CODE_FINANCING. Going back returns the current favorite
 * state and stock number to the caller.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.dataHolder.ScopeHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.favorite.ui.FavoritesLoginActivity
import com.brivolio.brivolio.features.finance.ui.FinanceEntryFormActivity
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.koin.android.ext.android.getKoin

class VehicleDisplayPageActivity : ActivityBase() {

    private val TAG = javaClass.simpleName
    override var screenName = "Vehicle Display Page Activity"
    override fun getTAG(): String = TAG

    /**
     * Resolved when the activity is constructed; onCreate asks the provider for the VDP scope
     * again to hand it to a ScopeHolder observing this lifecycle.
     */
    private val vdpScope = ViewModelScopeProvider.provideScope(ViewModelScope.VDP)
    /**
     * Lazy, so the view model is first fetched inside handleParameters, after super.onCreate has
     * run.
     */
    private val vehicleDisplayPageViewModel by lazy { vdpScope.get<VehicleDisplayPageViewModel>() }

    /**
     * Taken from Koin's root scope rather than vdpScope, so it is not looked up in the VDP scope
     * that ScopeHolder is given.
     */
    private val financeViewModel by lazy {
        getKoin().rootScope.get<FinanceViewModel>()
    }

    private var vdpIntentModel: VehicleDisplayPageIntentModel? = null
    private var favoriteItemBtn: MenuItem? = null
    /**
     * Empty when the intent carries no model; sent as-is in analytics, the login intent and the
     * back result.
     */
    private var stockNumber = ""
    private var vehicleImageUrl = ""

    /**
     * Toggled by menu taps, set from successful favoritesUpdate emissions and returned in
     * onBackPressed, so it is the page's single favorite state.
     */
    var isFavorited: Boolean = false

    companion object {

        const val ARGS_VEHICLE_DISPLAY_PAGE_ITEM = "ARGS_VEHICLE_DISPLAY_PAGE_ITEM"
        const val ARGS_VEHICLE_STOCKNUMBER = "ARGS_VEHICLE_STOCKNUMBER"
        const val ARGS_VEHICLE_IS_FAVORITED = "ARGS_VEHICLE_IS_FAVORITED"
        /**
         * When this extra is true at launch, handleParameters clears the view model's unpersisted
         * data before loading the new vehicle.
         */
        private const val ARGS_STACKED_VDP = "ARGS_STACKED_VDP"
        const val REQ_CODE_FINANCING = 11
        const val VDP_BRIVOLIO_CERTIFIED_FORD_RESULT_CODE = 99

        fun createIntent(
            context: Context,
            vdpParam: VehicleDisplayPageIntentModel
        ): Intent {
            // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task has the activities
            // above it cleared and receives the intent itself instead of a new instance being
            // created.
            return Intent(context, VehicleDisplayPageActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // Must be Serializable, since handleParameters reads it back with
                // getSerializableExtra and casts it.
                putExtra(ARGS_VEHICLE_DISPLAY_PAGE_ITEM, vdpParam)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before handleParameters so the VDP scope is tied to this lifecycle before the
        // lazy view model is first resolved from it.
        lifecycle.addObserver(ScopeHolder(this, ViewModelScopeProvider.provideScope(ViewModelScope.VDP)))
        handleParameters()
        setContentView(R.layout.vdp_frame_activity)
        setupSupportActionBar(true)
        setupObservers()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.vdp_menu, menu)
        return true
    }

    /**
     * Runs each time the menu is prepared, so the icon is redrawn from isFavorited and both
     * listeners are attached again to the current items.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        favoriteItemBtn = menu?.findItem(R.id.favorite_btn)
        updateFavoritesUI(isFavorited)
        //favorites navigation
        favoriteItemBtn?.setOnMenuItemClickListener {
            BrivolioAnalyticsService.getInstance().logEvent(
                "v2_tap_favorite", mapOf(
                    "Stock Number" to stockNumber
                )
            )
            // A guest is sent to the login screen with the stock number and image URL, and the
            // outcome comes back in onActivityResult under request code 12.
            if (!isLoggedIn()) {
                startActivityForResult(FavoritesLoginActivity.createIntent(this, stockNumber, vehicleImageUrl), 12)
            } else {
                // The flag and icon flip without waiting for the view model: with isFavorited
                // true, removeFromFavorite is called with the saved zip, which may be null, and
                // the icon turns unclicked.
                if (isFavorited) {
                    vehicleDisplayPageViewModel.removeFromFavorite(userLocation.lastSavedSoonestTransfer?.locationInfo?.zip)
                    isFavorited = !isFavorited
                    updateFavoritesUI(isFavorited)
                } else {

                    BrivolioAnalyticsService.getInstance()
                        .logEvent(
                            "v2_add_favorite",
                            mapOf(
                                "Screen Name" to screenName,
                                "Stock Number" to stockNumber
                            )
                        )
                    vehicleDisplayPageViewModel.addToFavorite(userLocation.lastSavedSoonestTransfer?.locationInfo?.zip)
                    isFavorited = !isFavorited
                    updateFavoritesUI(isFavorited)
                }
            }
            return@setOnMenuItemClickListener true
        }

        menu?.findItem(R.id.share_btn)?.let {
            it.setOnMenuItemClickListener {
                shareVehicleLink()
                return@setOnMenuItemClickListener true
            }
        }

        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // After login the icon is marked and the favorite is added only if the returned stock
            // number is present. isFavorited is left for the favoritesUpdate observer to set.
            requestCode == 12 && resultCode == Activity.RESULT_OK -> {
                val stockNumber = data?.getStringExtra("favorite_vehicle_stocknumber")
                BrivolioAnalyticsService.getInstance()
                .logEvent("v2_add_favorite", mapOf(
                    "Screen Name" to screenName,
                    "Stock Number" to (stockNumber ?: "")
                ))

                if(stockNumber != null) {
                    updateFavoritesUI(true)
                    vehicleDisplayPageViewModel.addToFavorite(userLocation.lastSavedSoonestTransfer?.locationInfo?.zip)
                }
            }
            // A cancelled login always resets the icon to unfavorited, whatever the flag holds.
            requestCode == 12 && resultCode == Activity.RESULT_CANCELED -> {
                updateFavoritesUI(false)
            }
            requestCode == REQ_CODE_FINANCING && resultCode == Activity.RESULT_OK -> {
                vehicleDisplayPageViewModel.processFinancingComplete()
            }
        }
    }

    /**
     * Replaces the default back behavior so the caller always gets RESULT_OK with the latest
     * favorite state and stock number.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(ARGS_VEHICLE_IS_FAVORITED, isFavorited)
        intent.putExtra(ARGS_VEHICLE_STOCKNUMBER, stockNumber)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun shareVehicleLink() {
        try {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            // Null when the vehicle id data has no value yet. Analytics then logs an empty string,
            // and string concatenation puts the text null into the link.
            val vehicleId = vehicleDisplayPageViewModel.vehicleIdData.value?.data
            logShareAnalytics(vehicleId)
            sendIntent.putExtra(Intent.EXTRA_TEXT, "http://brivolio.com/vehicle/" + vehicleId)

            startActivity(Intent.createChooser(sendIntent, getString(R.string.brivolio_share)))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .recordException(Exception("Exception while sharing VDP: ${e.localizedMessage}"))
            showErrorAlertWithNoAction("Share", "Error while sharing the vehicle!")
        }
    }

    private fun logShareAnalytics(vehicleId: String?) {
        BrivolioAnalyticsService.getInstance().logEvent(
            "v2_vdp_share", mapOf(
                "Vehicle ID" to (vehicleId ?: "")
            )
        )
    }

    private fun updateFavoritesUI(favorited: Boolean) {
        if (favorited) {
            favoriteItemBtn?.icon = getDrawable(R.drawable.like_icon)
        } else {

            favoriteItemBtn?.icon = getDrawable(R.drawable.ic_favorite_unclicked)
        }
    }

    private fun handleParameters() {
        // Read first so stale view model data is cleared before the new vehicle's values are set
        // below.
        val existingStack = intent.getBooleanExtra(ARGS_STACKED_VDP, false)
        if (existingStack) {
            vehicleDisplayPageViewModel.cleanUnpersistentData()
        }
        // When the extra is missing, vdpIntentModel stays null and the defaults apply: empty stock
        // number and image URL, isFavorited false, empty vehicle id.
        intent.getSerializableExtra(ARGS_VEHICLE_DISPLAY_PAGE_ITEM)?.let {
            vdpIntentModel = it as VehicleDisplayPageIntentModel
        }
        stockNumber = vdpIntentModel?.stockNumber?: ""
        vehicleImageUrl = vdpIntentModel?.vehicleImageUrl ?: ""
        isFavorited = vdpIntentModel?.isFavorited ?: false

        val vehicleId = vdpIntentModel?.vehicleId ?: ""
        val promoTag = vdpIntentModel?.promoTag
        // Set to -1L when the model or its delivery date is absent.
        val deliveryDateMillis = vdpIntentModel?.deliveryDate?.millis ?: -1L

        // The promo tag is only pushed when present, so any value already in the view model is
        // kept otherwise.
        if (promoTag != null) {
            vehicleDisplayPageViewModel.setPromoTag(promoTag)
        }
        vehicleDisplayPageViewModel.setFinanceDetails(vdpIntentModel?.financing)
        vehicleDisplayPageViewModel.latestSearchFiltersHolder.updateSearchResultVehicle(vdpIntentModel)
        vehicleDisplayPageViewModel.setIdAndTime(vehicleId, deliveryDateMillis)

        //Assigning to CrashlyticsKey
        FirebaseCrashlytics.getInstance().setCustomKey("VDP_Vehicle_Id", vehicleId)
    }

    private fun setupObservers() {
        // A success updates only the flag; the icon catches up the next time onPrepareOptionsMenu
        // runs.
        vehicleDisplayPageViewModel.favoritesUpdate.observe(this) { favorites ->
            favorites.succeeded {
                isFavorited = it.favorited
            }
            favorites.failed {
                showErrorAlertWithNoAction("Error", it)
            }
        }

        // Observed on the root-scoped finance view model, so a pre-qualify click reported there
        // opens the finance form from this page.
        financeViewModel.preQualifyClicked.observe(this) { preQualifyClickedContent ->
            preQualifyClickedContent.succeeded {
                handleGetPreQualified()
            }
        }
    }

    /**
     * Opens the finance entry form with true and REQ_CODE_FINANCING; a RESULT_OK reply makes
     * onActivityResult call processFinancingComplete.
     */
    internal fun handleGetPreQualified() {
        startActivityForResult(
            FinanceEntryFormActivity.createIntent(
                this,
                true
            ), REQ_CODE_FINANCING
        )
    }

}
