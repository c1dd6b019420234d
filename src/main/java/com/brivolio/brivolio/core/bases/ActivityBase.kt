/*
 * Base activity that owns the state every screen shares and the order in which it is used. Koin
 * injects the providers on first access, the progress bar is built on first show, and
 * subscriptions collected in disposables are released in onDestroy. Toolbar methods look views up
 * by id on each call, so the layout holding those ids must be set first. getTAG names the bottom
 * alert fragment, and screenName drives the resume log.
 */
package com.brivolio.brivolio.core.bases

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.UserLocationInterface
import com.brivolio.brivolio.core.cache.VehicleInPurchaseInterface
import com.brivolio.brivolio.core.customViews.ProgressBarHandler
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

/**
 * To be inherited by every Activity in the app: the top toolbar, whose flipper shows the logo
 * (child 0), a title (child 1) or a title with a subtitle (child 2), the progress bar, alerts and
 * bottom alerts, and the screen log on resume.
 */
abstract class ActivityBase : AppCompatActivity(), ViewFlipperToolbar {
    /**
     * Also used as the fragment tag of bottom alerts.
     */
    abstract fun getTAG(): String

    /** Logged as the screen on every resume; left empty, nothing is logged. */
    open val screenName: String = ""

    /**
     * Resolved by Koin on first access, not at construction.
     */
    val authInfo: AuthInfoProviderInterface by inject()
    val appFootmarkProvider: AppFootmarkInterface by inject()
    val userLocation: UserLocationInterface by inject()
    val vehicleInPurchaseProvider: VehicleInPurchaseInterface by inject()

    /** Cleared in onDestroy. */
    val disposables = CompositeDisposable()

    /**
     * The one bottom alert on screen, or null; showBottomAlert and hideBottomAlert keep it in
     * step.
     */
    private var topRoundedBottomDialogFragment: TopRoundedBottomDialogFragment? = null

    /**
     * Lazy, so the root view is looked up on the first show or hide, after the layout is set. The
     * same handler then serves every later call.
     */
    private val progressBarHandler by lazy {
        ProgressBarHandler(this, findViewById<View>(android.R.id.content).rootView as ViewGroup)
    }

    /**
     * Makes the layout's top toolbar the action bar; its navigation button, shown for a back or a
     * close button, goes back.
     */
    fun setupSupportActionBar(showBackButton: Boolean = false, addCloseButton: Boolean = false) {
        // The layout must contain topToolbar. The title is hidden so that the flipper shows in its
        // place.
        setSupportActionBar(findViewById<Toolbar>(R.id.topToolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Either flag shows the same navigation button; no icon is changed here.
        supportActionBar?.setDisplayHomeAsUpEnabled(showBackButton || addCloseButton)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up acts exactly like back, and returning true tells the framework it was handled.
        onBackPressed()
        return true
    }

    override fun switchToLogo() {
        findViewById<ViewFlipper>(R.id.toolbarViewFlipper).displayedChild = 0
    }

    /**
     * Each call looks the flipper and text views up again.
     */
    override fun switchToTitleView(title: String) {
        findViewById<ViewFlipper>(R.id.toolbarViewFlipper).displayedChild = 1
        findViewById<TextView>(R.id.toolbarTitle).text = title
    }

    override fun switchToTitleWithSubtitleView(title: String, subtitle: String) {
        findViewById<ViewFlipper>(R.id.toolbarViewFlipper).displayedChild = 2
        findViewById<TextView>(R.id.toolbarTitleWithSubtitle).text = title
        findViewById<TextView>(R.id.toolbarSubtitle).text = subtitle
    }

    fun showProgressbar() {
        progressBarHandler.show()
    }

    fun hideProgressbar() {
        progressBarHandler.hide()
    }

    /**
     * A null listener makes OK only close the dialog.
     */
    fun showSimpleAlertDialog(title: String, msg: String, listener: DialogInterface.OnClickListener? = null) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(android.R.string.ok, listener)
            .show()
    }

    fun showErrorAlertWithNoAction(title: String, msg: String) {
        showSimpleAlertDialog(title, msg)
    }

    fun showYesAndNoAlertDialog(title: String, msg: String, yesListener: DialogInterface.OnClickListener) {
        // Uses the platform yes and no strings. No has no listener, so it only dismisses.
        showOptionsAlertDialog(title, msg, getString(android.R.string.yes), yesListener, getString(android.R.string.no), null)
    }

    fun showOptionsAlertDialog(
        title: String, msg: String,
        positiveText: String, positiveListener: DialogInterface.OnClickListener?,
        negativeText: String, negativeListener: DialogInterface.OnClickListener?
    ) {
        // Each button closes the dialog once its listener, if any, has run.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(negativeText, negativeListener)
            .show()
    }

    /**
     * Something went wrong that customer service can sort out: offers to call them.
     */
    fun showErrorCallDialog() {
        // Call us dials through dialAdvocatesPhone; Cancel only closes.
        showOptionsAlertDialog(getString(R.string.oops), getString(R.string.something_went_wrong),
            getString(R.string.call_us), DialogInterface.OnClickListener { _, _ -> dialAdvocatesPhone() },
            getString(android.R.string.cancel), null)
    }

    /**
     * Only one bottom alert is kept: an earlier one is dismissed first.
     */
    fun showBottomAlert(builder: TopRoundedBottomDialogFragment.Builder) {
        hideBottomAlert()
        // The builder returns the fragment it showed, tagged with getTAG(), and that fragment is
        // kept for the next hide.
        topRoundedBottomDialogFragment = builder.show(supportFragmentManager, getTAG())
    }

    fun hideBottomAlert() {
        // Does nothing when no alert is kept; the field is reset either way.
        topRoundedBottomDialogFragment?.dismiss()
        topRoundedBottomDialogFragment = null
    }

    /**
     * Delegates to the injected auth provider.
     */
    fun isLoggedIn(): Boolean = authInfo.isLoggedIn()

    override fun onResume() {
        super.onResume()
        // Example: screenName Garage logs the screen Garage Screen.
        if (screenName != "") {
            BrivolioAnalyticsService.getInstance().logScreen("$screenName Screen")
        }
    }

    override fun onDestroy() {
        // clear disposes every subscription but leaves the bag usable, and it runs before the
        // activity's own teardown.
        disposables.clear()
        super.onDestroy()
    }
}
