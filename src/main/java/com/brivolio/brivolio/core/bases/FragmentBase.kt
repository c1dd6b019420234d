/*
 * Base class for the app's fragments that gives them bottom alert dialogs, error dialogs, a
 * progress bar over the whole activity, keyboard control, screen analytics and logout. Each error
 * helper builds a BottomAlertDialogFragment.Builder and hands it to showBottomAlert. That method
 * dismisses the previous dialog, hides the keyboard, logs an analytics event, shows the new dialog
 * through the parent fragment manager and stores it, so hideBottomAlert and the loading and
 * transition helpers can reach it later. onCreate must run before showProgressbar, because that is
 * where the progress bar handler is created. Subclasses supply fragmentName and TAG; a non-empty
 * fragmentName makes onResume log a screen view.
 */
package com.brivolio.brivolio.core.bases

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.cache.AuthInfoProviderInterface
import com.brivolio.brivolio.core.cache.CleanCacheEvent
import com.brivolio.brivolio.core.cache.CurrentChosenVehicleInterface
import com.brivolio.brivolio.core.cache.UserLocationInterface
import com.brivolio.brivolio.core.cache.VehicleInPurchaseInterface
import com.brivolio.brivolio.core.customViews.ProgressBarHandler
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

/**
 * to be inherited by every Fragment in the app
 * exposes common functionality to be shared
 */
abstract class FragmentBase : RxFragment() {
    /**
     * Assigned in onCreate. showProgressbar calls show() on it without an initialization check, so
     * it must not be called before onCreate.
     */
    internal lateinit var progressBarHandler: ProgressBarHandler
    /**
     * Stays null unless the host activity implements FragmentTransitionManagement, so subclasses
     * must handle null.
     */
    protected var fragmentTransitionManager: FragmentTransitionManagement? = null

    //providers
    private val appFootmark: AppFootmarkInterface by inject()
    /**
     * Read only by isLoggedIn.
     */
    private val authInfo: AuthInfoProviderInterface by inject()
    val userLocation: UserLocationInterface by inject()
    protected val currentChosenCarProvider: CurrentChosenVehicleInterface by inject()
    val vehicleInPurchaseProvider: VehicleInPurchaseInterface by inject()
    protected val viewModelFactoryNew = ViewModelFactoryNewBase()


    //log configuration
    protected abstract val fragmentName: String
    /**
     * Used both as the log tag and as the fragment-manager tag of every dialog shown through
     * showBottomAlert.
     */
    protected abstract val TAG: String

    /**
     * Cleared in onDestroy. CompositeDisposable.clear disposes the current subscriptions but
     * leaves the container usable.
     */
    val disposables = CompositeDisposable()

    protected var shouldLogOnResume = true //set to false when the screen should not be logged again on resume, e.g. a nested fragment that is the same screen for the user

    protected lateinit var retryDialog: Dialog
    protected lateinit var optionRetryDialog: Dialog
    /**
     * Holds the most recently shown BottomAlertDialogFragment. The isInitialized checks let the
     * first show proceed without a previous dialog.
     */
    protected lateinit var bottomDialogFragment: BottomAlertDialogFragment
    internal lateinit var topRoundedBottomDialogFragment: TopRoundedBottomDialogFragment

    /**
     * Only one dialog of this kind is kept. A new call dismisses the old one before showing the
     * next, so alerts replace each other instead of stacking.
     */
    fun showBottomAlert(builder: BottomAlertDialogFragment.Builder) {
        if(::bottomDialogFragment.isInitialized) {
            bottomDialogFragment.dismiss()
        }
        val fm = parentFragmentManager
        changeKeyboardVisibility(false)
        // Event name is fragmentName plus a suffix, e.g. "Login" gives
        // "Login_Showed_Bottom_Alert". Null builder fields are logged as placeholders such as "No
        // Title".
        BrivolioAnalyticsService.getInstance().logEvent(this.fragmentName + "_Showed_Bottom_Alert", mapOf(
                "HeaderTitle" to (builder.headerTitle ?: "No HeaderTitle"),
                "Title" to (builder.title ?: "No Title"),
                "Message" to  (builder.message ?: "No Message"),
                "error" to (if(builder.error) "Error" else "Not Error")
        ))
        // The returned fragment is stored so that hideBottomAlert and later calls can dismiss it.
        this.bottomDialogFragment = builder.show(fm, this.TAG)
    }

    /**
     * Same flow as the other overload, for the rounded variant, tracked in its own field. The two
     * kinds are dismissed independently, so one of each can be visible at once.
     */
    fun showBottomAlert(builder: TopRoundedBottomDialogFragment.Builder) {
        if(::topRoundedBottomDialogFragment.isInitialized) {
            topRoundedBottomDialogFragment.dismiss()
        }
        val fm = parentFragmentManager
        changeKeyboardVisibility(false)
        // This overload names its event differently, e.g. "Login - Showed Bottom Alert", and logs
        // only header and message.
        BrivolioAnalyticsService.getInstance().logEvent(this.fragmentName + " - Showed Bottom Alert", mapOf(
                "HeaderTitle" to (builder.headerTitle ?: "No HeaderTitle"),
                "Message" to  (builder.message ?: "No Message")
        ))
        this.topRoundedBottomDialogFragment = builder.show(fm, this.TAG)
    }

    /**
     * Dismisses whichever dialogs were ever shown. The fields stay initialized, so a later call
     * dismisses the same stored instances again.
     */
    fun hideBottomAlert() {
        if(::bottomDialogFragment.isInitialized) {
            bottomDialogFragment.dismiss()
        }
        if(::topRoundedBottomDialogFragment.isInitialized) {
            topRoundedBottomDialogFragment.dismiss()
        }
    }

    /**
     * Does nothing unless a rounded dialog was shown earlier; the animation length defaults to 800
     * ms.
     */
    fun bottomAlertTransitionTo(builder: TopRoundedBottomDialogFragment.Builder, animationDuration: Long = 800) {
        if(::topRoundedBottomDialogFragment.isInitialized) {
            topRoundedBottomDialogFragment.transitionTo(builder, animationDuration)
        }
    }

    /**
     * Does nothing when no rounded dialog has been shown yet.
     */
    fun setBottomAlertLoading() {
        if(::topRoundedBottomDialogFragment.isInitialized) {
            topRoundedBottomDialogFragment.setLoading()
        }
    }

    /**
     * Counterpart of setBottomAlertLoading, with the same guard.
     */
    fun bottomAlertDoneLoading() {
        if(::topRoundedBottomDialogFragment.isInitialized) {
            topRoundedBottomDialogFragment.doneLoading()
        }
    }

    /**
     * show an error dialog with an optional click action.
     * @param title title of the error dialog, omitted when blank
     * @param message message of the error dialog
     * @param onOkClickListener click action when pressing Ok. If null, no Ok action is added
     */
    fun showErrorDialog(title: String, message: String, onOkClickListener: View.OnClickListener? = null) {
        try {
            // When the fragment is detached the dialog is skipped and only a warning is logged.
            if (!isAdded) {
                Log.w(TAG, "Cannot show error dialog, fragment not attached to activity!")
                return
            }
            // Reading this property throws IllegalStateException when the fragment has no fragment
            // manager, which the catch below records.
            parentFragmentManager
            val builder = BottomAlertDialogFragment.Builder(
                getString(R.string.error),
                title.ifBlank {
                    null
                },
                message,
                error = true
            )
            // With a listener the dialog gets an OK action and no cancel button. Without one, the
            // builder keeps whatever actions it has by default.
            onOkClickListener?.let {
                builder.primaryAction(
                    BottomAlertDialogFragment.BottomAlertAction(
                        android.text.SpannableString(getString(android.R.string.ok)),
                        clickListener = it
                    )
                )
                builder.hideCancel(true)
            }
            showBottomAlert(builder)
        } catch (e: IllegalStateException) {
            // the fragment manager can refuse the transaction (e.g. after its state was saved); log it
            FirebaseCrashlytics.getInstance().recordException(
                Exception(
                "${TAG}: showSystemError - Failed to show bottom error dialog from fragment, Exception: ${e.message}"
            )
            )
        }
    }

    /**
     * show Generic Error with default text and action.
     */
    fun showGenericError() {
        try {
            if (!isAdded) {
                Log.w(TAG, "Cannot show error dialog, fragment not attached to activity!")
                return
            }
            // Guards on the nullable fragmentManager getter. When it is null, nothing is shown and
            // nothing is logged.
            if (fragmentManager != null) {
                showBottomAlert(
                    BottomAlertDialogFragment.Builder(
                        getString(R.string.error),
                        getString(R.string.error_title_failed_calls),
                        getString(R.string.error_message_failed_calls),
                        primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                            clickListener = { hideBottomAlert() }
                        ).text(getString(R.string.kau_got_it).toUpperCase()),
                        error = true,
                        hideCancel = true
                    )
                )
            }
        } catch (e: IllegalStateException) {
            // the fragment manager can refuse the transaction (e.g. after its state was saved); log it
            FirebaseCrashlytics.getInstance().recordException(
                Exception(
                    "${TAG}: showGenericError - Failed to show generic error from fragment, Exception: ${e.message}"
                )
            )
        }
    }

    /**
     * shows a bottom dialog for a system error,
     * with a retry action when a retry listener is given
     */
    fun showSystemError(message: String, onRetryClickListener: View.OnClickListener? = null) {
        // Recorded before the attached check, so the error reaches Crashlytics even when no dialog
        // can be shown.
        FirebaseCrashlytics.getInstance().recordException(Exception("$TAG: showSystemError - msg = $message"))
        try {
            if (!isAdded) {
                Log.w(TAG, "Cannot show error dialog, fragment not attached to activity!")
                return
            }
            if (fragmentManager != null) {
                val builder = BottomAlertDialogFragment.Builder(
                        getString(R.string.oops),
                        getString(R.string.something_went_wrong),
                        message,
                        error = true
                )
                // With a listener the action reads "try again" and calls it, and the cancel button
                // keeps its default. Without one, an OK action closes the dialog and cancel is
                // hidden.
                if(onRetryClickListener != null) {
                    builder.primaryAction(BottomAlertDialogFragment.BottomAlertAction(text=SpannableString(getString(R.string.try_again)), clickListener = onRetryClickListener))
                } else {
                    builder.primaryAction(BottomAlertDialogFragment.BottomAlertAction(text=SpannableString(getString(android.R.string.ok)), clickListener = { hideBottomAlert() }))
                    builder.hideCancel(true)
                }
                showBottomAlert(builder)
            }
        } catch (e: IllegalStateException) {
            // the fragment manager can refuse the transaction (e.g. after its state was saved); log it
            FirebaseCrashlytics.getInstance().recordException(
                Exception(
                "${TAG}: showSystemError - Failed to show bottom error dialog from fragment, Exception: ${e.message}"
            )
            )

        }

    }

    /**
     * shows a bottom dialog with user-error
     * provide informative title of what user did
     * wrong and a text explaining the issue instead
     * of system-error. no retry option here.
     */
    fun showUserError(title: String, message: String) {
        // The OK button only closes the dialog, so the user cannot retry from here.
        showErrorDialog(title, message, View.OnClickListener { hideBottomAlert() })
    }

    fun showProgressbar() {
        try {
            //hide any progress bar shown before so it is never shown twice
            if(::progressBarHandler.isInitialized) {
                progressBarHandler.hide()
            }
            Log.d(TAG, "show progress bar from this fragment")
            // Throws UninitializedPropertyAccessException if onCreate has not run, which the
            // IllegalStateException catch does not intercept.
            progressBarHandler.show()
        } catch (e: IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(Exception(
                "${TAG}: showProgressBar - Failed to show progress bar from fragment, Exception: ${e.message}"
            ))
        }
    }

    /**
     * Safe to call before onCreate because of the initialization check.
     */
    fun hideProgressbar() {
        try {
            if(::progressBarHandler.isInitialized) {
                progressBarHandler.hide()
            }
        } catch (e: IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(Exception(
                "${TAG}: hideProgressbar - Failed to hide progress bar from fragment, Exception: ${e.message}"
            ))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an activity implementing FragmentTransitionManagement is kept as the transition
        // manager.
        val parentActivity = requireActivity()
        if (parentActivity is FragmentTransitionManagement) {
            this.fragmentTransitionManager = parentActivity
        }

        //setting up progressbar to exist across all views
        val activity = requireActivity()
        val context : Context = activity
        // rootView of the content view is the window's top-level view, so the progress bar covers
        // the whole screen, not just this fragment's layout.
        val rootView = activity.findViewById<View>(android.R.id.content).rootView as ViewGroup
        this.progressBarHandler = ProgressBarHandler(context, rootView)
    }

    override fun onResume() {
        super.onResume()
        // Nested fragments that set shouldLogOnResume to false skip this so the screen is not
        // counted twice.
        if(this.shouldLogOnResume) {
            this.sendScreenLog()
        }
    }

    fun isLoggedIn(): Boolean {
        // Logged in is decided solely by a non-empty refresh token.
        return this.authInfo.refresh_token.isNotEmpty()
    }

    override fun onDestroy() {
        // Subscriptions are cleared before the superclass teardown, so no callback runs against a
        // destroyed fragment.
        this.disposables.clear()
        super.onDestroy()
    }

    fun sendScreenLog() {
        //this method intended act only when we have screen name identifier,
        //else screen log should come as sub-log in the flow with more info and target screen is
        //dependent on use-case
        if(fragmentName != "") {
            // "Screen" is appended, e.g. "Login" is logged as "Login Screen".
            BrivolioAnalyticsService.getInstance().logScreen("$fragmentName Screen")
        }
    }

    /**
     * Sends the clean-on-logout broadcast so listeners can drop cached data, blanks the
     * Crashlytics user id, then delegates the rest to the application.
     */
    fun logout() {
        val intent = Intent()
        intent.action = CleanCacheEvent.CleanOnLogOut.eventName
        LocalBroadcastManager.getInstance(ConsumerApplication.me).sendBroadcast(intent)
        FirebaseCrashlytics.getInstance().setCustomKey("User_Id", "")
        ConsumerApplication.me.logout()
    }

    fun getColorFrom(resId: Int) : Int {
        if (!isAdded) {
            Log.w(TAG, "Cannot get color from resource, fragment not attached to activity!")
            // Detached fragments get black instead of a resource lookup that would need an
            // activity.
            return Color.BLACK
        }
        return ContextCompat.getColor(requireActivity(), resId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //we avoid having ui banners after moving to another screen
        this.hideProgressbar()
    }

    fun changeKeyboardVisibility(show: Boolean) {
        if (!isAdded) {
            Log.w(TAG, "Cannot change keyboard visibility, fragment not attached to activity!")
            return
        }
        // Needs a window token from the fragment's view. Before onCreateView or after
        // onDestroyView there is none, and the call silently returns.
        val view = this.view?.rootView?.windowToken ?: return
        val inputService = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if(show) {
            // toggleSoftInput toggles the keyboard state rather than setting it, while the hide
            // branch uses the window token explicitly.
            inputService.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            inputService.hideSoftInputFromWindow(view, 0)
        }
    }
}
