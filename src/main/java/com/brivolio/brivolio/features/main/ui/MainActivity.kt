/*
 * MainActivity is the app's main screen, with a bottom-tab bar and toolbar wired to the navigation
 * graph. onCreate sets up the view models and scopes, the tabs, the start-up prompts and any deep
 * link, in that order. mainViewModel is assigned before setupNav, setupInitialViews and
 * onAttachedToWindow read it. onPostCreate then gets the loan and payment view models in the Main
 * scope and opens a pending home modal. Results from sign-in and from the purchase web view come
 * back through onActivityResult, which reselects a tab or reloads the owned cars.
 */
package com.brivolio.brivolio.features.main.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import com.brivolio.brivolio.ApplicationState
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.cache.AppRatingInterface
import com.brivolio.brivolio.core.dataHolder.ScopeHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.appName
import com.brivolio.brivolio.core.extensions.boldSpan
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.makeBulletStrings
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.account.ui.AccountSignInActivity
import com.brivolio.brivolio.features.account.ui.CreateAccountActivity
import com.brivolio.brivolio.features.documentSign.ui.VehicleTrackingActivity
import com.brivolio.brivolio.features.featureIntro.BubbleShowCaseBuilder
import com.brivolio.brivolio.features.loan.ui.LoanDetailsActivity
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.loan.viewModel.MakePaymentViewModel
import com.brivolio.brivolio.features.main.MainViewModel
import com.brivolio.brivolio.features.modals.ModalActivity
import com.brivolio.brivolio.features.modals.ModalIdType
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.OwnedCarsViewModel
import com.brivolio.brivolio.features.recall.ui.RecallsListActivity
import com.brivolio.brivolio.features.stc.WebViewBackStackInterface
import com.brivolio.brivolio.features.support.SupportActivity
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageIntentModel
import com.brivolio.brivolio.features.vehicleDisplayPage.ui.VehicleDisplayPageActivity
import com.brivolio.brivolio.features.warranty.ui.WarrantyDetailsActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import org.koin.android.ext.android.inject
import java.util.Locale

/**
 * Several prompts can be stacked on start-up: app rating, maintenance or unsupported version,
 * vehicle purchase, sign-in, the tab intro bubble and a home modal.
 */
class MainActivity : ActivityBase() {

    private val TAG: String = javaClass.simpleName
    override fun getTAG() = TAG
    override var screenName: String = "Drawer Menu"

    /**
     * Request code shared by checkForVehiclePurchase's startActivityForResult and the branch in
     * onActivityResult that reloads owned cars.
     */
    private val REQUEST_PURCHASE_PROCESS = 99

    /**
     * Holds the latest sheet shown by the rating, unsupported or maintenance flows. Their click
     * handlers dismiss through this field at click time, so each new show replaces the sheet a
     * later dismiss acts on.
     */
    private var appDialogFragment: BottomAlertDialogFragment? = null

    /**
     * Created lazily, on first use, which here is only the reload after the purchase flow returns.
     */
    private val ownedVehicleViewModel: OwnedCarsViewModel by lazy {
        BrivolioViewModelProvider.getViewModel<OwnedCarsViewModel>(this)
    }
    private val appRatingInterface by inject<AppRatingInterface>()
    private val applicationState by inject<ApplicationState>()

    /**
     * Assigned in setupViewModelAndScope during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainViewModel: MainViewModel
    /**
     * This and makePaymentViewModel are assigned only in onPostCreate, with the Main scope.
     */
    private lateinit var loanDetailsViewModel: LoanDetailsViewModel
    private lateinit var modalDialogViewModel: ModalDialogViewModel
    private lateinit var makePaymentViewModel: MakePaymentViewModel
    /**
     * Key of the home modal, passed to checkIfModalHasBeenSeen in onPostCreate.
     */
    private val modalId: String = ModalIdType.MODAL_HOME.modalId

    companion object {
        /**
         * Intent extra holding a URL string; handleDeepLinkIfNecessary routes on its host.
         */
        const val ARGS_DEEP_LINK = "args_deep_link"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        setupSupportActionBar(true)
        // Must run before setupNav and setupInitialViews, since both read mainViewModel.
        setupViewModelAndScope()
        setupNav(savedInstanceState)
        // Comes after setupNav because selecting a tab here fires the item listener installed
        // there, which navigates.
        setupInitialViews()
        // Runs last, so any screen it starts opens above the main screen and the prompts already
        // queued.
        handleDeepLinkIfNecessary()
    }

    // This is to handle system 3 button nav and 2 button nav item click to prevent Activity
    // from closing up and go back through web view history directly.
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

        // The first child of the nav host's fragment manager is taken as the visible destination.
        val fragment = navHostFragment.childFragmentManager.fragments[0]
        // Only the back key is intercepted, and only for web-view destinations with history.
        // Otherwise default handling runs and may pop or close the activity.
        if (fragment is WebViewBackStackInterface && keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.canGoBack()) {
                fragment.goBack()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the support item is handled here; everything else, such as toolbar up, goes to the
        // default handling.
        if (item.itemId == R.id.action_support) {
            startActivity(SupportActivity.createIntent(this))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // By now onCreate has set mainViewModel. rootWindowInsets is non-null only once the view
        // is attached, so the cutout is measured here rather than in onCreate.
        if (mainViewModel.shouldShowNavIntro()) {
            showNavIntro(getDisplayCutoutHeight())
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Uses the same ViewModelScope.Main key that setupViewModelAndScope passes to a
        // ScopeHolder observer.
        loanDetailsViewModel = BrivolioViewModelProvider.getViewModel(this, ViewModelScope.Main)
        makePaymentViewModel = BrivolioViewModelProvider.getViewModel(this, ViewModelScope.Main)
        // Runs after onCreate's prompts, so a pending modal activity opens above them.
        checkForDialogToBeShownAndDisplay()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful login, the tab is picked by shouldLandOnMyCars. Setting
        // selectedItemId fires the listener from setupNav, which logs the tab event and navigates.
        if (resultCode == Activity.RESULT_OK && requestCode == AccountSignInActivity.REQUEST_CODE_LOGIN) {
            if (mainViewModel.shouldLandOnMyCars()) {
                findViewById<BottomNavigationView>(R.id.navView).setSelectedItemId(R.id.navigation_mycars)
            } else {
                findViewById<BottomNavigationView>(R.id.navView).setSelectedItemId(R.id.navigation_explore)
            }
        } else if (requestCode == REQUEST_PURCHASE_PROCESS) {
            ownedVehicleViewModel.fetchAllOwnedCars()
        }
    }

    private fun handleDeepLinkIfNecessary() {
        if (intent.getStringExtra(ARGS_DEEP_LINK) != null) {
            val url = Uri.parse(intent.getStringExtra(ARGS_DEEP_LINK))

            // The host alone selects the target. A null host, as in a string with no scheme, or a
            // host matching no branch starts nothing.
            val urlHost = url.host
            urlHost?.let {
                when (it) {
                    // The last path segment is taken as the vehicle id. For example, a main-site
                    // URL ending in /abc123 opens the vehicle page with vid "abc123". A URL with
                    // no path returns without starting anything.
                    getString(R.string.brivolio_main_site_url_host) -> {
                        val vid = url.lastPathSegment ?: return
                        val intentModel = VehicleDisplayPageIntentModel("", "", false, vid, null, null, null)
                        startActivity(VehicleDisplayPageActivity.createIntent(this, intentModel))
                    }
                    // Start-journey and end-journey links both open the same tracking screen.
                    getString(R.string.url_start_journey), getString(R.string.url_end_journey) -> {
                        startActivity(VehicleTrackingActivity.createIntent(this))
                    }
                    getString(R.string.url_recall) -> {
                        startActivity(RecallsListActivity.createIntent(this))
                    }
                    getString(R.string.url_loan) -> {
                        startActivity(LoanDetailsActivity.createIntent(this))
                    }
                    getString(R.string.url_warranty) -> {
                        startActivity(WarrantyDetailsActivity.createIntent(this))
                    }
                    getString(R.string.url_customer_communication) -> {
                    }
                    getString(R.string.url_host_order_placed) -> {
                    }
                }
            }
        }
    }

    private fun setupNav(savedInstanceState: Bundle?) {
        val navController = findNavController(R.id.nav_host_fragment)

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_explore,
                R.id.navigation_sell,
                R.id.navigation_mycars,
                R.id.navigation_account,
                R.id.my_account_dest,
                R.id.auth_select_dest
            )
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build()

        // The sell tab is removed before the menu is bound to navController, so it is neither
        // shown nor navigable when the feature is off.
        if (!mainViewModel.isSTCFeatureEnabled()) {
            findViewById<BottomNavigationView>(R.id.navView).menu.removeItem(R.id.navigation_sell)
        }

        findViewById<MaterialToolbar>(R.id.topToolbar).setupWithNavController(
            navController,
            appBarConfiguration
        )
        findViewById<BottomNavigationView>(R.id.navView).setupWithNavController(navController)
        findViewById<BottomNavigationView>(R.id.navView).labelVisibilityMode =
            LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        // With a reselect listener set, tapping the current tab no longer reaches the selection
        // listener, so it does nothing.
        findViewById<BottomNavigationView>(R.id.navView).setOnNavigationItemReselectedListener { }
        // This replaces the selection listener that setupWithNavController installed, so it
        // navigates itself after logging. It returns true in every case, so the tapped item is
        // always shown as selected.
        findViewById<BottomNavigationView>(R.id.navView).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_account -> logAnalyticsEvent("v2_account_tab")
                R.id.navigation_explore -> logAnalyticsEvent("v2_explore_tab")
                R.id.navigation_mycars -> logAnalyticsEvent("v2_mycars_tab")
                R.id.navigation_sell -> logAnalyticsEvent("v2_selltrade_tab")
            }
            NavigationUI.onNavDestinationSelected(it, navController)
            return@setOnNavigationItemSelectedListener true
        }
    }

    private fun logAnalyticsEvent(event: String) {
        BrivolioAnalyticsService.getInstance().logEvent(event)
    }

    private fun setupViewModelAndScope() {
        mainViewModel = BrivolioViewModelProvider.getViewModel(this)
        modalDialogViewModel = BrivolioViewModelProvider.getViewModel(this)

        // Both the Main and MyCars scopes are tied to this activity's lifecycle through
        // ScopeHolder observers.
        lifecycle.addObserver(
            ScopeHolder(
                this,
                ViewModelScopeProvider.provideScope(ViewModelScope.Main)
            )
        )
        lifecycle.addObserver(
            ScopeHolder(
                this,
                ViewModelScopeProvider.provideScope(ViewModelScope.MyCars)
            )
        )
    }

    /**
     * Runs on every onCreate, including recreation after a configuration change. Each check may
     * show its own dialog, so several can appear at once, and the launch counter grows each time.
     */
    private fun setupInitialViews() {
        checkAndDisplayAppRatingPrompt()
        checkAndDisplayMaintenancePrompt()
        checkForVehiclePurchase()
        checkAndDisplaySignInPrompt()

        if (mainViewModel.shouldLandOnMyCars()) {
            findViewById<BottomNavigationView>(R.id.navView).setSelectedItemId(R.id.navigation_mycars)
        } else {
            findViewById<BottomNavigationView>(R.id.navView).setSelectedItemId(R.id.navigation_explore)
        }
    }

    private fun checkAndDisplaySignInPrompt() {
        if (mainViewModel.shouldShowSignInPrompt()) {
            showSignInPrompt()
        }
    }

    private fun showSignInPrompt() {
        val bulletPoints = listOf(
            getString(R.string.sign_in_feature_1),
            getString(R.string.sign_in_feature_2),
            getString(R.string.sign_in_feature_3)
        )
        // Layout of the message: a leading newline, the three bulleted features, then a gap and
        // the web-to-app note.
        val desc = SpannableStringBuilder()
        desc.append("\n")
        desc.append(bulletPoints.makeBulletStrings(R.color.darkest_navy_blue))
        desc.append("\n\n\n${getString(R.string.sign_in_web_to_app)}\n")

        // Create account starts a plain activity. Sign in goes through startActivityForResult, so
        // a successful login reselects the tab in onActivityResult. The third action only closes
        // the sheet.
        val dialog = TopRoundedBottomDialogFragment.Builder(
            dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.VerticalPrioritySelections,
            headerTitle = getString(R.string.sign_in_prompt_title),
            message = SpannableString(desc),
            primaryAction = TopRoundedBottomDialogFragment.BottomAlertAction(clickListener = {
                hideBottomAlert()
                startActivity(CreateAccountActivity.createIntent(this))
            }).text(getString(R.string.sign_in_prompt_primary_action)),
            secondaryAction = TopRoundedBottomDialogFragment.BottomAlertAction(clickListener = {
                hideBottomAlert()
                startActivityForResult(
                    AccountSignInActivity.createIntent(this),
                    AccountSignInActivity.REQUEST_CODE_LOGIN
                )
            }).text(getString(R.string.sign_in_prompt_secondary_action)),
            tertiaryAction = TopRoundedBottomDialogFragment.BottomAlertAction(clickListener = {
                hideBottomAlert()
            }).text(getString(R.string.sign_in_prompt_tertiary_action)),
            isCancellable = true
        )

        showBottomAlert(dialog)
        // The prompt is recorded as shown as soon as it is displayed, whatever the user then
        // picks.
        mainViewModel.saveSignInPromptShown()
    }

    private fun showNavIntro(displayCutoutHeight: Int) {
        val titleSpan = SpannableString(getString(R.string.new_look_title)).apply {
            colorSpan(R.color.darkest_navy_blue)
        }
        // The full subtitle-and-action string is styled in parts: the subtitle substring in gray,
        // and the action substring coloured and bold.
        val descriptionSpan =
            SpannableString(getString(R.string.new_look_subtitle_and_action)).apply {
                colorSpan(
                    colorPart = getString(R.string.new_look_subtitle),
                    colorResource = R.color.storm_gray
                )
                colorSpan(
                    colorPart = getString(R.string.new_look_action),
                    colorResource = R.color.turquoise_blue
                )
                boldSpan(
                    boldPart = getString(R.string.new_look_action)
                )
            }

        // Points at the bottom navigation bar and is keyed by "NEW_LOOK_ID" through showOnce. The
        // cutout height is passed along so the bubble is offset below a notch.
        BubbleShowCaseBuilder(this)
            .title(titleSpan)
            .description(descriptionSpan)
            .backgroundColor(Color.WHITE)
            .disableCloseAction(true)
            .titleTextSize(18)
            .descriptionTextSize(16)
            .showOnce("NEW_LOOK_ID")
            .targetView(findViewById<BottomNavigationView>(R.id.navView))
            .displayCutoutHeight(displayCutoutHeight)
            .show()
    }

    private fun getDisplayCutoutHeight(): Int {
        // Returns the top safe inset on API 28 and up. It is 0 on older versions, or when insets
        // or the cutout are null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var displayCutoutHeight = 0
            window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop?.let { height ->
                displayCutoutHeight = height
            }
            displayCutoutHeight
        } else {
            0
        }
    }

    //region App Rating Prompt
    private fun checkAndDisplayAppRatingPrompt() {
        // The count is raised before the check, so the first launch counts as 1 and isNthLaunch is
        // true at 3, 6, 9 and so on.
        appRatingInterface.setLaunchCount(appRatingInterface.getLaunchCount() + 1)

        if (shouldShowAppRatingPrompt()) {
            displayAppRatingPrompt()
        }
    }

    private fun shouldShowAppRatingPrompt(): Boolean {
        // The prompt needs the feature on and neither Rate nor No thanks ever pressed. It also
        // stays off during maintenance or an unsupported version, so it never competes with those
        // sheets. Once Remind later is pressed, that flag stays set here, and the prompt shows on
        // every launch.
        return appRatingInterface.isAppRatingEnabled() &&
            !appRatingInterface.getNoThanksClicked() &&
            !appRatingInterface.getRateUsClicked() &&
            (appRatingInterface.getRemindLaterClicked() || isNthLaunch()) &&
            !mainViewModel.isServiceInMaintenance() && !mainViewModel.isVersionUnsupported()
    }

    private fun isNthLaunch(): Boolean {
        return appRatingInterface.getLaunchCount() % 3 == 0
    }

    internal fun displayAppRatingPrompt() {
        val fm = supportFragmentManager
        // If appName() is null, no dialog is shown. Otherwise the name fills the title, the
        // message and the primary button text.
        appName()?.let {
            appDialogFragment = BottomAlertDialogFragment.Builder().title(
                String.format(
                    getString(
                        R.string.rate_app_title
                    ), it
                )
            )
                .message(String.format(getString(R.string.rate_app_message), it))
                .primaryAction(
                    BottomAlertDialogFragment.BottomAlertAction(clickListener = {
                        appRatingInterface.setRateUsClicked(true)
                        launchAppOnPlayStore()
                        appDialogFragment?.dismiss()
                    }).text(
                        String.format(getString(R.string.rate_app_title), it)
                    )
                )
                .secondaryAction(
                    BottomAlertDialogFragment.BottomAlertAction(clickListener = {
                        appRatingInterface.setRemindLaterClicked(true)
                        appDialogFragment?.dismiss()
                    }).text(
                        getString(R.string.remind_me_later)
                    )
                )
                .tertiaryAction(
                    BottomAlertDialogFragment.BottomAlertAction(clickListener = {
                        appRatingInterface.setNoThanksClicked(true)
                        appDialogFragment?.dismiss()
                    }).text(
                        getString(R.string.no_thanks)
                    )
                )
                .hideCancel(true)
                .show(fm, "rating")
        }
    }

    private fun launchAppOnPlayStore() {
        // Tries three targets in order: the Play Store app with an https link, then any handler
        // for the market scheme, then any handler for the https link. A toast appears only when
        // all three find no activity.
        try {
            startActivity(getRateIntentForUrl("https://play.google.com/store/apps/details", true))
        } catch (anfe: ActivityNotFoundException) {
            try {
                startActivity(getRateIntentForUrl("market://details"))
            } catch (anfe2: ActivityNotFoundException) {
                try {
                    startActivity(getRateIntentForUrl("https://play.google.com/store/apps/details"))
                } catch (anfe3: ActivityNotFoundException) {
                    Toast.makeText(
                        this,
                        "Sorry, You don't have any app that can open this link",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun getRateIntentForUrl(url: String, forPlayStore: Boolean = false): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        val link = String.format("%s?id=%s", url, packageName)
        intent.data = Uri.parse(link)
        if (forPlayStore) {
            // Pins the intent to the Play Store app, so it throws ActivityNotFoundException when
            // that app is missing.
            intent.setPackage("com.android.vending")
        } else {
            // These flags open the store in its own task and document, and keep it out of history.
            var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            intent.flags = flags
        }
        return intent
    }

    //endregion

    //region Modals
    private fun checkForDialogToBeShownAndDisplay() {
        // A non-null result is a modal still to be shown; its id is sent to ModalActivity under
        // "modalId".
        val modal = modalDialogViewModel.checkIfModalHasBeenSeen(modalId)
        if (modal != null) {
            val intent = Intent(this, ModalActivity::class.java)
            intent.putExtra("modalId", modal.id)
            startActivity(intent)
        }
    }
    //endregion

    // App maintenance and unsupported
    private fun checkAndDisplayMaintenancePrompt() {
        // An unsupported version takes precedence, and the maintenance sheet is shown only when
        // the version is supported.
        if (mainViewModel.isVersionUnsupported()) {
            showUnsupportedBottomSheet()
        } else if (mainViewModel.isServiceInMaintenance()) {
            showMaintenanceModeBottomSheet()
        }
    }

    private fun showUnsupportedBottomSheet() {
        val fm = supportFragmentManager

        // Falls back to the generic header, upper-cased in the default locale, and the generic
        // text when the view model returns null.
        val supportHeaderTitle = mainViewModel.getSupportHeaderTitle()
            ?: getString(R.string.generic_maintenance_error_header_title).uppercase(Locale.getDefault())
        val supportMessage = mainViewModel.getSupportMessage()
            ?: getString(R.string.generic_maintenance_error_text)

        val builder = BottomAlertDialogFragment.Builder(
            headerTitle = supportHeaderTitle,
            message = supportMessage,
            primaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = {
                launchAppOnPlayStore()
            }).text(getString(R.string.update_now)),
            isCancelable = true,
            error = true
        )

        // The update-later button is added only when allowed; without it the user must update or
        // cancel the sheet.
        if (mainViewModel.shouldAllowToUpdateLater()) {
            builder.secondaryAction =
                BottomAlertDialogFragment.BottomAlertAction(clickListener = { appDialogFragment?.dismiss() })
                    .text(getString(R.string.update_later))
        }

        appDialogFragment = builder.show(fm, "Unsupported")
    }

    private fun showMaintenanceModeBottomSheet() {
        val fm = supportFragmentManager

        val supportHeaderTitle =
            getString(R.string.generic_maintenance_error_header_title).uppercase(Locale.getDefault())
        val maintenanceTitle =
            getString(R.string.generic_maintenance_error_title).uppercase(Locale.getDefault())
        // The header and title come from resources, and only the message body comes from the view
        // model.
        val maintenanceMessage = mainViewModel.getMaintenanceMessage()

        appDialogFragment = BottomAlertDialogFragment.Builder(
            headerTitle = supportHeaderTitle,
            title = maintenanceTitle,
            message = maintenanceMessage,
            primaryAction = BottomAlertDialogFragment.BottomAlertAction(clickListener = {
                appDialogFragment?.dismiss()
            }).text(getString(R.string.ok_title)),
            isCancelable = true,
            error = true
        ).show(fm, "Maintenance")
    }
    // End App maintenance

    // Vehicle Purchase
    private fun checkForVehiclePurchase() {
        // Returns quietly when there is no vehicle in purchase, no vehicle on it, or the vehicle
        // is not public.
        val vip = vehicleInPurchaseProvider.vehicleInPurchase
        val myCarsViewModel = vip ?: return
        val vehicle = myCarsViewModel.vehicle ?: return

        if (!vehicle.isAvailableToPublic())
            return

        // Only the No button sets hasShownPurchaseDialog. Choosing Yes or dismissing the dialog
        // leaves it unset, so the dialog can appear again on the next onCreate.
        if (!applicationState.hasShownPurchaseDialog) {
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setTitle(getString(R.string.purchase_exp_title))
            val msgToFormat = getString(R.string.purchase_exp_msg)
            // The message format is filled with year, make and model, in that order.
            val dialogMessage = String.format(msgToFormat, vehicle.year, vehicle.make, vehicle.model)
            dialogBuilder.setMessage(dialogMessage)
            // Yes opens the purchase web view with the access token, stock number and vehicle id.
            // Its result, under REQUEST_PURCHASE_PROCESS, reloads owned cars in onActivityResult.
            dialogBuilder.setPositiveButton(
                getString(R.string.button_yes)
            ) { _: DialogInterface?, _: Int ->
                startActivityForResult(
                    PurchaseWebViewActivity.createIntent(
                        this,
                        authInfo.access_token,
                        vehicle.stockNumber.toString(), false, false, vehicle.vehicleId
                    ),
                    REQUEST_PURCHASE_PROCESS
                )
            }
            dialogBuilder.setNegativeButton(
                getString(R.string.button_no)
            ) { _: DialogInterface?, _: Int ->
                applicationState.hasShownPurchaseDialog = true
            }
            dialogBuilder.show()
        }
    }
    // End Vehicle Purchase
}
