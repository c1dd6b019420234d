/*
 * Runs the express-checkout purchase-lock countdown in a tooltip row and offers a network-error
 * dialog to every fragment that extends this base. setupToolTipView must run first, because
 * reCheckTimer and showNotice read the lateinit toolTipView. getVehicleLockTimeDefault finds the
 * unlock time, and getPurchaseLockTimerDefault turns it into a remaining duration. It then starts
 * a CountDownTimer whose callbacks update the label, raise the running-out notice and mark expiry.
 * The notice flags live in the companion object, so every subclass instance shares them and they
 * persist between fragments.
 */
package com.brivolio.brivolio.features.expressCheckout

import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.EXCOToolTipTimerSwipeNoticeView
import com.brivolio.brivolio.features.main.service.VehicleRepoInterface
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus

import java.util.concurrent.TimeUnit

import org.koin.android.ext.android.inject

abstract class EXCOFragmentBase : FragmentBase() {

    override val TAG: String = javaClass.simpleName

    val vehicleRepoInterface: VehicleRepoInterface by inject()
    lateinit var toolTipView: EXCOToolTipTimerSwipeNoticeView

    fun setupToolTipView(parentView: LinearLayout) {
        toolTipView = EXCOToolTipTimerSwipeNoticeView(requireContext())
        parentView.addView(toolTipView)
        // Red text restores the warning state when an earlier fragment has already shown the
        // running-out notice.
        if(hasLockTimerDismissBeenShown){
            toolTipView.findViewById<TextView>(R.id.kiq_questions_tooltip_text).setTextColor(Color.RED)
        }
        requireView().findViewById<LinearLayout>(R.id.exco_tooltip_layout).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.kiq_questions_vp_closeButtonIcon).setOnClickListener { activity?.finish() }
        requireView().findViewById<ImageView>(R.id.kiq_questions_tooltip_rightIcon).setOnClickListener {
            // toolTipTimerExpired is read when the icon is tapped, so the tooltip reflects an
            // expiry that happened after setup.
            toolTipView.showTooltipText(requireActivity(), toolTipTimerExpired)
        }
    }

    /*
    TIMER LOGIC
     */
    var purchaseLockCountdownTimer: CountDownTimer? = null
    /**
     * This value is both the tick period and the offset that handleOnTick adds before converting
     * to minutes.
     */
    val timerInterval = 60000L         // One minute
    val fiveMinutesLeft =  300000L      // Five Minutes

    fun handleOnTick(millisUntilFinished: Long)
    {
        requireView().findViewById<TextView>(R.id.kiq_questions_tooltip_text).apply {
            // Adding one minute before truncating rounds the label up: 90,000 ms left becomes
            // 150,000 ms and shows 2, and exactly 60,000 ms also shows 2.
            text = "${(TimeUnit.MILLISECONDS.toMinutes((millisUntilFinished + timerInterval)))}" + "${getString(R.string.kiq_min)}"
        }
    }

    fun handleRunningOut(millisUntilFinished: Long) {
        // The notice fires at most once per cycle, because showNotice sets the flag and only
        // reCheckTimer clears it.
        if(millisUntilFinished <= fiveMinutesLeft && !hasLockTimerDismissBeenShown){
            showNotice(NoticeType.RunningOut)
        }
    }

    fun reCheckTimer(unlockTime : Long) {
        // Five or more minutes remaining starts a fresh cycle: the flags are cleared so the
        // notices can show again, and the text returns to gray. Anything less keeps the text red.
        if(unlockTime >= fiveMinutesLeft){
            hasLockTimerDismissBeenShown = false
            toolTipTimerExpired = false
            toolTipView.findViewById<TextView>(R.id.kiq_questions_tooltip_text).setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.storm_gray)
            )
        } else{
            toolTipView.findViewById<TextView>(R.id.kiq_questions_tooltip_text).setTextColor(Color.RED)
        }
    }

    fun handleExpired(){
        requireView().findViewById<TextView>(R.id.kiq_questions_tooltip_text).apply{
            text = getString(R.string.kiq_timer_expired)
        }
        // This is set before the notice so that a later tooltip tap shows the expired state.
        toolTipTimerExpired = true

        if(!hasTimerExpiredNoticeBeenShown){
            showNotice(NoticeType.Expired)
        }
    }

    /**
     * Each branch records its flag before delegating, which lets the callers' flag checks suppress
     * repeats on later ticks.
     */
    open fun showNotice(noticeType:NoticeType){
        if (noticeType == NoticeType.RunningOut) {
            hasLockTimerDismissBeenShown = true
            toolTipView.showNotice(noticeType)
        } else if (noticeType == NoticeType.Expired) {
            hasTimerExpiredNoticeBeenShown = true
            toolTipView.showNotice(noticeType)
        }
    }

    fun getVehicleLockTimeDefault() {
        vehicleRepoInterface.getAllOwnedCars().subscribe({ myCars ->
            val lockTime = myCars.filter {
                it.status.status == VehiclePurchaseStatus.OrderInProgress.status
            }.first().vehicle.unlockTime?.millis
            getPurchaseLockTimerDefault(lockTime!!)
        }, {
            // On failure, falls back to the vehicle held by vehicleInPurchaseProvider, and no
            // timer starts if that holder has none.
            Log.d("getAllOwnedCarsFailed", it.localizedMessage)
            val vehicle = vehicleInPurchaseProvider.vehicleInPurchase?.vehicle
            if (vehicle != null) {
                getPurchaseLockTimerDefault(vehicle.unlockTime?.millis!!)
            }
        })
    }

    fun getPurchaseLockTimerDefault(lockTime: Long) {
        val millisNow = System.currentTimeMillis()
        // Example: a lock ending 20 minutes from now gives 1,200,000 ms, so reCheckTimer sets gray
        // and the first tick shows 21.
        val unlockTime = lockTime - millisNow

        reCheckTimer(unlockTime)

        // The reference is stored so that onDestroy can cancel the running countdown.
        purchaseLockCountdownTimer = object : CountDownTimer(unlockTime, timerInterval) {
            override fun onTick(millisUntilFinished: Long) {
                handleOnTick(millisUntilFinished)
                handleRunningOut(millisUntilFinished)
            }

            override fun onFinish() {
                handleExpired()
            }
        }.apply {
            start()
        }
    }

    fun showNetworkError(retryListener: () -> Unit) {
        val dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.HorizontalSelections
        val title = getString(R.string.error)
        val message = getString(R.string.error_message_failed_calls)
        val alertMessage = SpannableString(message)
        // "Got it" closes the dialog and finishes the host activity.
        val gotItAction = TopRoundedBottomDialogFragment.BottomAlertAction(
            null, { hideBottomAlert(); activity?.finish() }
        ).text(getString(R.string.kau_got_it))
        // Retry runs the caller's listener before hiding the dialog.
        val screenShotAction = TopRoundedBottomDialogFragment.BottomAlertAction(
            null, { retryListener(); hideBottomAlert() }
        ).text(getString(R.string.retry))
        // isCancellable is false, so the dialog closes only through one of its two actions.
        val alertBuilder = TopRoundedBottomDialogFragment.Builder(
            dialogType = dialogType,
            headerTitle =  title,
            message = alertMessage,
            primaryAction = gotItAction,
            secondaryAction = screenShotAction,
            isCancellable = false,
            headerIcon = R.drawable.ic_red_caution,
            gravity = Gravity.CENTER
        )
        showBottomAlert(alertBuilder)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks that would otherwise call requireView after the fragment is
        // destroyed.
        purchaseLockCountdownTimer?.cancel()
    }

    companion object{ var hasTimerExpiredNoticeBeenShown = false; var hasLockTimerDismissBeenShown = false; var toolTipTimerExpired = false }
}
