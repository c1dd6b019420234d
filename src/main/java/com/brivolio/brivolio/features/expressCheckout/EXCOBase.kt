/*
 * Base activity for the express checkout screens. It drives a purchase-lock countdown in a tooltip
 * bar, shows a progress bar, a waiting animation and a network-error sheet. The lock time comes
 * from getVehicleLockTimeDefault, which feeds getPurchaseLockTimerDefault; each tick updates the
 * minutes text and may raise a one-time notice. setupToolTipView must run before any timer method,
 * because they use toolTipView.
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
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.MockEnvironment
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.ui.TopRoundedBottomDialogFragment
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.VerificationTypeAnimationFragment
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.EXCOToolTipTimerSwipeNoticeView
import com.brivolio.brivolio.features.main.service.VehicleRepoInterface
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

abstract class EXCOBase(): ActivityBase() {

    override fun getTAG(): String = this::class.java.simpleName

    /**
     * These flags live in the companion, so every screen in the process shares them; a notice
     * shown on one screen is not shown again on the next.
     */
    companion object{
        var hasTimerExpiredNoticeBeenShown = false
        var hasLockTimerDismissBeenShown = false
        var toolTipTimerExpired = false
    }

    var purchaseLockCountdownTimer: CountDownTimer? = null
    lateinit var toolTipView : EXCOToolTipTimerSwipeNoticeView
    val vehicleRepoInterface by inject<VehicleRepoInterface>()
    /**
     * Tick period of one minute, in milliseconds.
     */
    val timerInterval: Long = 60000
    /**
     * Five minutes in milliseconds (300000), the threshold for the running-out warning and the red
     * text.
     */
    val fiveMinutesLeft = 5 * 60000L
    private val totalSegments = 100

    fun setupToolTipView(parentView: LinearLayout){
        toolTipView = EXCOToolTipTimerSwipeNoticeView(this)
        parentView.addView(toolTipView)
        // Keeps the text red on a new screen once the running-out notice has already fired.
        if(hasLockTimerDismissBeenShown) toolTipView.findViewById<TextView>(R.id.kiq_questions_tooltip_text).setTextColor(Color.RED)
        findViewById<LinearLayout>(R.id.exco_tooltip_layout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.kiq_questions_vp_closeButtonIcon).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.kiq_questions_tooltip_rightIcon).setOnClickListener {
            toolTipView.showTooltipText(this, toolTipTimerExpired)
        }
    }

    fun handleOnTick(millisUntilFinished: Long){
        val text = findViewById<TextView>(R.id.kiq_questions_tooltip_text)
        // Adding one interval shows whole minutes plus one, so the text never reads 0 while time
        // remains; 125000 ms becomes 185000, which shows as 3.
        text.text = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished + timerInterval).toString() + getString(R.string.kiq_min)
    }

    fun handleRunningOut(millisUntilFinished: Long){
        // The shared flag makes this fire at most once until reCheckTimer clears it.
        if(millisUntilFinished <= fiveMinutesLeft && !hasLockTimerDismissBeenShown) showNotice(NoticeType.RunningOut)
    }

    fun reCheckTimer(unlockTime: Long){
        // With five minutes or more left, the warnings are re-armed, so the notices can appear
        // again.
        if(unlockTime >= fiveMinutesLeft){
            hasLockTimerDismissBeenShown = false
            toolTipTimerExpired = false
            toolTipView.findViewById<TextView>(R.id.kiq_questions_tooltip_text).setTextColor(ContextCompat.getColor(this, R.color.storm_gray))
            toolTipView.findViewById<TextView>(R.id.kiq_questions_tooltip_text).text = unlockTime.toString()
        }else{
            toolTipView.findViewById<TextView>(R.id.kiq_questions_tooltip_text).setTextColor(Color.RED)
        }
    }

    fun getPurchaseLockTimerDefault(lockTime: Long){
        // This is negative when the lock time has passed or is missing (0). Android's
        // CountDownTimer then calls onFinish at once, so the screen goes straight to the expired
        // state.
        val unlockTime = (lockTime - System.currentTimeMillis())

        reCheckTimer(unlockTime)

        // Ticks fire every minute until unlockTime runs out. onDestroy cancels the timer through
        // this field.
        purchaseLockCountdownTimer = object : CountDownTimer(unlockTime, timerInterval) {

            override fun onTick(millisUntilFinished: Long) {
                handleOnTick(millisUntilFinished)
                handleRunningOut(millisUntilFinished)
            }

            override fun onFinish() {
                handleExpired()
            }
        }.start()
    }

    fun handleExpired(){
        val text = findViewById<TextView>(R.id.kiq_questions_tooltip_text)
        text.text = getString(R.string.kiq_timer_expired)
        toolTipTimerExpired = true
        // Sets the expired flag before the notice check. The Expired notice shows only once across
        // screens.
        if(!hasTimerExpiredNoticeBeenShown) showNotice(NoticeType.Expired)
    }

    fun getVehicleLockTimeDefault(){
        vehicleRepoInterface.getAllOwnedCars().subscribe(
            {
                // The lock timer follows the first car whose order is in progress
                val carResponse = it.filter { car ->  car.status.status == VehiclePurchaseStatus.OrderInProgress.status}
                // Uses the first matching car. If no car has an order in progress, indexing an
                // empty list throws here.
                val purchaseVehicle = carResponse[0].vehicle
                getPurchaseLockTimerDefault(purchaseVehicle.unlockTime?.millis ?: 0)
            },
            { error ->
                Log.d("getAllOwnedCarsFailed", error.localizedMessage)
                // On a failed fetch, the vehicle already held for the purchase is used instead;
                // with none, no timer starts.
                val purchaseVehicle = vehicleInPurchaseProvider.vehicleInPurchase?.vehicle
                purchaseVehicle?.let {
                    getPurchaseLockTimerDefault(it.unlockTime?.millis ?: 0)
                }
            })
    }

    /**
     * Sets the matching shared flag before the view shows the notice. Subclasses may override it
     * to show notices another way.
     */
    open fun showNotice(noticeType: NoticeType){
        if(noticeType == NoticeType.RunningOut){
            hasLockTimerDismissBeenShown = true
            toolTipView.showNotice(noticeType)
        }else if(noticeType == NoticeType.Expired){
            hasTimerExpiredNoticeBeenShown = true
            toolTipView.showNotice(noticeType)
        }
    }

    fun setAndShowProgress(numOfCompletedSteps: Int, numOfTotalSteps: Int){
        // Integer division sets the segment size. With 3 total steps each step is 33, so 2 done
        // gives 66 and all 3 give 99. Zero total steps throws ArithmeticException.
        val progress = numOfCompletedSteps * (totalSegments / numOfTotalSteps)
        findViewById<ProgressBar>(R.id.kiq_questions_progressBar).progress = progress
        findViewById<ProgressBar>(R.id.kiq_questions_progressBar).visibility = View.VISIBLE
    }

    fun isMockEnvironment() = ConsumerApplication.environment == MockEnvironment

    fun showWaitingLoaderAnimation(frameId: Int, animationData: AnimationData){
        val carWaitingLoaderAnimationFragment = VerificationTypeAnimationFragment(
            AnimationType.CarWaitingAnimation,
            animationData
        ) {
        }
        // Adding to the back stack lets Back remove the animation and restore the previous
        // fragment in frameId.
        supportFragmentManager.beginTransaction()
            .replace(frameId, carWaitingLoaderAnimationFragment)
            .addToBackStack(null)
            .commit()
    }

    fun showNetworkError(retryListener: () -> Unit){
        showBottomAlert(
            TopRoundedBottomDialogFragment.Builder(
                dialogType = TopRoundedBottomDialogFragment.TopRoundedBottomDialogType.HorizontalSelections,
                headerTitle = getString(R.string.error),
                message = SpannableString(getString(R.string.error_message_failed_calls)),
                primaryAction = TopRoundedBottomDialogFragment.BottomAlertAction {
                    // "Got it" closes the sheet and leaves the screen.
                    hideBottomAlert()
                    finish()
                }.text(getString(R.string.kau_got_it)),
                secondaryAction = TopRoundedBottomDialogFragment.BottomAlertAction {
                    // Retry runs the caller's action, then closes the sheet.
                    retryListener()
                    hideBottomAlert()
                }.text(getString(R.string.retry)),
                isCancellable = true,
                headerIcon = R.drawable.ic_red_caution,
                gravity = Gravity.CENTER
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks, which would otherwise update views of a destroyed activity.
        purchaseLockCountdownTimer?.cancel()
    }
}
