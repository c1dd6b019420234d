/*
 * Runs a timed identity-question quiz and routes the user onward from its result. onCreate starts
 * loading the owned cars and the questions, then attaches LiveData observers. The question list
 * feeds setupViews, which builds a ViewPager2 that the user cannot swipe; its adapter callback
 * stores each choice, moves the page and progress bar on, and submits once the last question is
 * answered. A fifteen-minute CountDownTimer and a purchase lock timer run alongside, and both are
 * cancelled in onDestroy. Results lead to a KIQConfirmationFragment built by
 * getDataForConfirmationScreen, whose buttons restart from the first question, resume the pager,
 * or fetch follow-up requirements that open document upload or the purchase web view.
 */
package com.brivolio.brivolio.features.expressCheckout.kiq.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.expressCheckout.AnimationData
import com.brivolio.brivolio.features.expressCheckout.EXCOBase
import com.brivolio.brivolio.features.expressCheckout.NoticeType
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.DocUploadIntroActivity
import com.brivolio.brivolio.features.expressCheckout.kiq.model.KIQStatus
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.KIQAnswersRequestModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.IdentityVerification
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.KiqAnswersResponse
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Question
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Questions
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Requirement
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.MyCarsViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle

import org.koin.android.ext.android.inject

class KIQQuestionsActivity: EXCOBase() {

    /**
     * Share of the 100-point progress bar given to each question, set in setupViews by integer
     * division. With 3 questions it is 33, so after the last answer the bar shows 99, not 100.
     */
    private var progressSegments: Int = 0
    /**
     * Must be assigned before setupViews runs. initializeAnswersArray sizes the answers list from
     * it and submitKIQAnswers reads its sessionId, so an unset value throws
     * UninitializedPropertyAccessException.
     */
    lateinit var kiqQuestions: Questions
    lateinit var kiqQuestionsAdapter: KIQQuestionsAdapter
    internal var currentVehicle: OwnedVehicle? = null
    /**
     * Set only when the answer response reports the user as verified. The Expired screen's action
     * reads it to choose between resuming the questions and fetching the next requirements.
     */
    private var userIsVerified = false
    lateinit var kiqRequest: KIQAnswersRequestModel
    override var screenName: String = "KIQ Questions"
        protected set
    override fun getTAG(): String = this::class.java.simpleName
    private val appFootmark: AppFootmarkInterface by inject()
    private val totalSegments = 100

    /**
     * Holds one entry per question in page order. -1 marks an unanswered question; any other value
     * is the chosen option as a 1-based index.
     */
    private var answers: ArrayList<OptionAnswers> = arrayListOf()
    /**
     * Stops the same set of answers from being submitted twice if the last page's callback fires
     * again. Only initializeAnswersArray clears it.
     */
    private var answersSubmited = false
    private var fiveMinutedismissShown = false
    /**
     * 900000 ms is 15 minutes, the whole time allowed for one pass through the questions.
     */
    private val fifteenMinutesTime: Long = 900000
    internal var fifteenMinuteCountdownTimer: CountDownTimer? = null
    /**
     * Wait in ms between showing the expired notice and asking for the attempts state.
     */
    private val expirationDelay: Long = 2000
    /**
     * Extra wait in ms added before network calls when isMockEnvironment() is true.
     */
    private val mockDelay: Long = 6000
    internal val mKIQViewModel: KIQViewModel by inject()
    /**
     * Injected from the scope that ViewModelScopeProvider returns for ViewModelScope.MyCars, not
     * from the activity's own injection.
     */
    private val myCarsViewModel: MyCarsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.MyCars).inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Nothing is restored after a rotation or process restore: the questions are fetched and
        // asked again, and their pages and result screens take listeners that only this run has.
        super.onCreate(null)
        setContentView(R.layout.kiq_questions_main)
        showProgressbar()
        getOwnedCar()
        fetchKiqQuestions()
        // Observers are attached after the fetch calls are made. A LiveData observer still gets
        // the latest value, even one set before it subscribed, once the activity is started.
        setupObservers()

    }

    /**
     * Left empty so the superclass does not restore view state either, which keeps the fresh
     * layout built by onCreate.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {}

    private fun getOwnedCar() {
        myCarsViewModel.fetchAllOwnedCars()
    }

    /**
     * lockTime is an absolute epoch time in ms, since it is compared with
     * System.currentTimeMillis(). For example, an unlock 60000 ms from now gives a 60000 ms
     * countdown, and an unlock time in the past gives a negative one.
     */
    private fun getPurchaseLockTimer(lockTime: Long) {
        // Time left until the unlock time; used both as the countdown and the end time of the timer.
        val countdownTime = lockTime - System.currentTimeMillis()
        reCheckTimer(countdownTime)
        purchaseLockCountdownTimer = (
            KIQPurchaseLockTimer(
                this, countdownTime, countdownTime,
                timerInterval
            ).start()
        )
    }

    /**
     * Cancels any running timer first, so a restart from the Try again screen never leaves two
     * timers ticking. It also rearms the five-minute warning.
     */
    private fun startFifteenMinuteTimer() {
        fifteenMinuteCountdownTimer?.cancel()
        fiveMinutedismissShown = false
        fifteenMinuteCountdownTimer = object : CountDownTimer(fifteenMinutesTime, timerInterval) {
            // On expiry the expired notice is shown, and the attempts check follows after
            // expirationDelay.
            override fun onFinish() {
                logKIQAnalyticsEvent("v2_kiq_expired")
                showExpiredNotice()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Fires on the first tick with 5 minutes or less left. fiveMinutedismissShown then
                // stops repeats until the timer is started again.
                if (millisUntilFinished <= fiveMinutesLeft && !fiveMinutedismissShown) {
                    fiveMinutedismissShown = true
                    showNotice(NoticeType.FiveMinute)
                }
            }
        }.start()
    }

    private fun showExpiredNotice() {
        hasTimerExpiredNoticeBeenShown = true
        showNotice(NoticeType.Expired)
        // Posted with a delay on the current looper, so the notice stays visible for
        // expirationDelay before the identity verification request goes out.
        Handler().postDelayed({ checkNumberOfAttempts() }, expirationDelay)
    }

    override fun showNotice(noticeType: NoticeType) {
        // The RunningOut notice is recorded in the shared flag before it is displayed, so any code
        // reading hasLockTimerDismissBeenShown treats it as shown.
        if (noticeType == NoticeType.RunningOut) {
            hasLockTimerDismissBeenShown = true
        }
        toolTipView.showNotice(noticeType)
    }

    /**
     * Both timers are cancelled here. Otherwise their callbacks would keep firing after the
     * activity is gone and would touch its views.
     */
    override fun onDestroy() {
        super.onDestroy()
        purchaseLockCountdownTimer?.cancel()
        fifteenMinuteCountdownTimer?.cancel()
    }

    /**
     * The list must be non-empty and the same size as kiqQuestions.questions. answers is sized
     * from kiqQuestions, and progressSegments divides by questions.size, which throws
     * ArithmeticException when the size is zero.
     */
    private fun setupViews(questions: List<Question>) {
        logKIQAnalyticsEvent("v2_kiq_start")
        val toolTipLayout = findViewById<LinearLayout>(R.id.kiq_parent_exco_tooltip)
        setupToolTipView(toolTipLayout)
        val noticeLayout = findViewById<LinearLayout>(R.id.exco_tooltip_layout)
        noticeLayout.visibility = View.INVISIBLE
        val questionsCloseButton = findViewById<ImageView>(R.id.kiq_questions_vp_closeButtonIcon)
        questionsCloseButton.setOnClickListener {
            finish()
        }
        val backArrow = findViewById<ImageView>(R.id.kiq_questions_vp_backArrow)
        backArrow.setOnClickListener {
            viewPagerBackAction()
        }
        // Runs before the adapter exists, so every index the callback writes to is already in the
        // list.
        initializeAnswersArray()
        progressSegments = totalSegments / questions.size
        // The callback gets the page index and a 0-based option and stores option + 1. For
        // example, picking the first option of question 0 stores OptionAnswers(0, 1), and the bar
        // is set to progressSegments * (index + 1).
        kiqQuestionsAdapter = KIQQuestionsAdapter(this, questions) { index, selectedOption ->
            if (index < questions.size - 1) {
                answers[index] = OptionAnswers(index, selectedOption + 1)
                var adapterViewPager = findViewById<ViewPager2>(R.id.kiq_questions_viewpager)
                adapterViewPager.setCurrentItem(index + 1, true)
                var progress = progressSegments * (index + 1)
                findViewById<ProgressBar>(R.id.kiq_questions_progressBar).progress = progress
            } else {
                answers[index] = OptionAnswers(index, selectedOption + 1)
                var progress = progressSegments * (index + 1)
                findViewById<ProgressBar>(R.id.kiq_questions_progressBar).progress = progress
                // Only the last page submits, and answersSubmited stops a repeat tap from sending
                // a second request.
                if (index == questions.size - 1 && !answersSubmited) {
                    answersSubmited = true
                    submitKIQAnswers()
                }
            }
        }

        val viewPager = findViewById<ViewPager2>(R.id.kiq_questions_viewpager)
        viewPager.adapter = kiqQuestionsAdapter
        viewPager.isUserInputEnabled = false
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setViewPagerBackArrowVisibility(position)
            }
        })
        // Both timers start only once the questions are on screen.
        startFifteenMinuteTimer()
        getVehicleLockTime()
    }

    private fun hideViewPager() {
        val viewPager = findViewById<ViewPager2>(R.id.kiq_questions_viewpager)
        viewPager.visibility = View.GONE
        val backArrow = findViewById<ImageView>(R.id.kiq_questions_vp_backArrow)
        backArrow.visibility = View.INVISIBLE
    }

    /**
     * noAttempts false is the normal path after answering: it clears swipeview_parent_layout and
     * hides the pager, tooltip and progress bar. With noAttempts true and lastAttempt false, the
     * tooltip view is set up again, the close button finishes the activity and the loading
     * progress is hidden. With lastAttempt true, only the notice layout and the bar are hidden. In
     * every case the fragment replaces kiq_questions_frame on the back stack and the
     * fifteen-minute timer stops.
     */
    internal fun goToConfirmationScreen(data: ExCOKIQTip?,noAttempts: Boolean = false,lastAttempt: Boolean = false) {
        if (!noAttempts) {
            val layout = findViewById<LinearLayout>(R.id.swipeview_parent_layout)
            layout.removeAllViews()
            hideViewPager()
            findViewById<ImageView>(R.id.kiq_questions_vp_closeButtonIcon).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.kiq_tool_tip_layout).visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.kiq_questions_progressBar).visibility = View.GONE
        }else{
            if(!lastAttempt) {
                var toolTipLayout = findViewById<LinearLayout>(R.id.kiq_parent_exco_tooltip)
                setupToolTipView(toolTipLayout)
                val noticeLayout = findViewById<LinearLayout>(R.id.exco_tooltip_layout)
                noticeLayout.visibility = View.INVISIBLE
                findViewById<ProgressBar>(R.id.kiq_questions_progressBar).visibility = View.GONE
                findViewById<ImageView>(R.id.kiq_questions_vp_closeButtonIcon).visibility = View.VISIBLE
                val questionsCloseButton = findViewById<ImageView>(R.id.kiq_questions_vp_closeButtonIcon)
                questionsCloseButton.setOnClickListener {
                    finish()
                }
                hideProgressbar()
            }else {
                val noticeLayout = findViewById<LinearLayout>(R.id.exco_tooltip_layout)
                noticeLayout.visibility = View.INVISIBLE
                findViewById<ProgressBar>(R.id.kiq_questions_progressBar).visibility = View.GONE
            }
        }
        var confirmationFrag = KIQConfirmationFragment()
        // With null data the fragment is shown as created by its plain constructor.
        data?.let {confirmationFrag = confirmationFrag.createKIQConfirmationFragment(data) }
        // Added to the back stack so popBackStack can later take it off and show the pager again.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.kiq_questions_frame, confirmationFrag)
            .addToBackStack(null)
            .commit()
        fifteenMinuteCountdownTimer?.cancel()
    }

    /**
     * A verified response stops the clock and shows the congratulations screen. Any other response
     * starts the attempts check instead of showing a result directly.
     */
    private fun buildConfirmationScreen(data: KiqAnswersResponse){
        if (data.isVerified) {
            userIsVerified = true
            val confirmationData = getDataForConfirmationScreen(KIQStatus.Verified.name)
            fifteenMinuteCountdownTimer?.cancel()
            goToConfirmationScreen(confirmationData)
        } else {
            checkNumberOfAttempts()
        }
    }

    private fun getRequirementsAfterKIQ() {
        // The waiting animation also hides the pager, because this result leads to another screen
        // rather than back to the questions.
        showLoadingAnimation()
        if (isMockEnvironment()) {
            Handler().postDelayed({ mKIQViewModel.getVerificationRequirementsAfterIdentity() }, mockDelay)
        } else {
            mKIQViewModel.getVerificationRequirementsAfterIdentity()
        }
    }

    private fun checkNumberOfAttempts() {
        mKIQViewModel.getIdentityVerification()
    }

    private fun goToDocUploadScreen() {
        finish()
        startActivity(Intent(this, DocUploadIntroActivity::class.java))
    }

    /**
     * Maps a KIQStatus name to the screen's contents and button actions, and unknown names get the
     * same content as Failed. For Verified, the first name is lowercased and then capitalized, so
     * an all-caps name shows with only its first letter upper case. Try again restarts the timer
     * and returns to page 0 with the answers cleared. Expired resumes an unverified user on the
     * current page.
     */
    internal fun getDataForConfirmationScreen(confirmationStatus: String): ExCOKIQTip {
        return when (confirmationStatus ){
            KIQStatus.Verified.name -> ExCOKIQTip(
                R.drawable.ic_kiq_congrats_check,
                getString(R.string.kiq_confirm_congrats, appFootmark.firstName?.toLowerCase()?.capitalize()),
                actionTitle = getString(R.string.next),
                action = {getRequirementsAfterKIQ()},
                clickableContentAction = {})
            KIQStatus.Failed.name -> ExCOKIQTip(
                R.drawable.ic_kiq_caution,
                getString(R.string.kiq_confirm_failed_header),
                getString(R.string.kiq_confirm_failed_text),
                getString(R.string.kiq_confirm_failed_cta),
                clickableContentAction = { startActivity(Intent(Intent.ACTION_DIAL,Uri.fromParts("tel",getString(R.string.kiq_confirm_failed_cta_content), null))) },
                action = {},
                clickableContentPart = getString(R.string.kiq_confirm_failed_cta_content)
            )
            KIQStatus.TryAgain.name -> ExCOKIQTip(
                R.drawable.ic_kiq_caution,
                getString(R.string.kiq_confirm_try_again_header),
                getString(R.string.kiq_confirm_try_again_text),
                actionTitle = getString(R.string.kiq_confirm_try_again_button),
                action = { startFifteenMinuteTimer(); backToViewPager(true) },
                clickableContentAction = {})
            KIQStatus.Expired.name -> ExCOKIQTip(R.drawable.ic_kiq_intro_timerspeed, getString(R.string.kiq_confirm_expired_header),
                getString(R.string.kiq_confirm_expired_text),
                actionTitle = getString(R.string.kiq_confirm_expired_button),
                action = { hasTimerExpiredNoticeBeenShown = true;if(!userIsVerified){backToViewPager()}else{getRequirementsAfterKIQ()} },
                clickableContentAction = {})
            else -> ExCOKIQTip(
                R.drawable.ic_kiq_caution,
                getString(R.string.kiq_confirm_failed_header),
                getString(R.string.kiq_confirm_failed_text),
                getString(R.string.kiq_confirm_failed_cta),
                clickableContentAction = { startActivity(Intent(Intent.ACTION_DIAL,Uri.fromParts("tel",getString(R.string.kiq_confirm_failed_cta_content), null))) },
                action = {},
                clickableContentPart = getString(R.string.kiq_confirm_failed_cta_content)
            )
        }
    }

    private fun showLoadingAnimation() {
        hideViewPager()
        showWaitingLoaderAnimation(
            R.id.kiq_questions_frame,
            AnimationData(
                R.string.exco_waiting_header,
                R.string.exco_waiting_subtitle)
        )
    }
    /**
     * Removes the fragment found under kiq_confirmation_view if there is one, commits that
     * removal, then pops the last back-stack entry, which goToConfirmationScreen added.
     */
    internal fun popBackStack() {
        val manager = supportFragmentManager
        val fragment = manager.findFragmentById(R.id.kiq_confirmation_view)
        var transaction = manager.beginTransaction()
        if (fragment != null) {
            transaction.remove(fragment)
        }
        transaction.commit()
        manager.popBackStack()
    }

    /**
     * Restores the question views that goToConfirmationScreen hid. With firstScreen true, the
     * answers are reset, the pager jumps to page 0 without animation and the bar returns to 0.
     * Otherwise the user carries on from the current page with earlier answers kept.
     */
    internal fun backToViewPager(firstScreen:Boolean = false) {
        popBackStack()
        findViewById<ImageView>(R.id.kiq_expired_timer_closeButtonIcon).visibility = View.GONE
        findViewById<ViewPager2>(R.id.kiq_questions_viewpager).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.kiq_questions_progressBar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.kiq_tool_tip_layout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.kiq_questions_vp_backArrow).visibility = View.VISIBLE
        if(firstScreen) {
            initializeAnswersArray()
            findViewById<ViewPager2>(R.id.kiq_questions_viewpager).setCurrentItem(0, false)
            findViewById<ProgressBar>(R.id.kiq_questions_progressBar).progress = 0
            setViewPagerBackArrowVisibility(0)
        }
    }

    /**
     * Replacing the answers LiveData holder drops any earlier answers result so it is not
     * delivered again. The new holder has no observer until setupObserversForAnswers runs.
     */
    private fun initializeAnswersArray() {
        answersSubmited = false
        answers = arrayListOf()
        for(i in 0 until kiqQuestions.questions.size){ answers.add(OptionAnswers(i, -1)) }
        clearAnswersFromViewModel()
    }

    /**
     * The request sends the answers in page order, for example [2, 1, 3]. The observer is attached
     * here because initializeAnswersArray has replaced the holder that onCreate observed.
     */
    private fun submitKIQAnswers() {
        var parsedAnswers = arrayListOf<Int>()
        for(i in answers){ parsedAnswers.add(i.selectedIndex) }
        kiqRequest = KIQAnswersRequestModel(kiqQuestions.sessionId, parsedAnswers)
        setupObserversForAnswers()
        showLoadingAnimation()
        if (isMockEnvironment()) {
            Handler().postDelayed({ mKIQViewModel.submitKiqAnswers(kiqRequest) }, mockDelay)
        } else {
            mKIQViewModel.submitKiqAnswers(kiqRequest)
        }
    }

    private fun clearAnswersFromViewModel(){
        mKIQViewModel.KIQAnswersResourceHolder = MutableLiveData()
    }

    /**
     * Each observer is bound to this activity's lifecycle. It receives values only while the
     * activity is at least started, and it is removed when the activity is destroyed.
     */
    private fun setupObservers() {
        mKIQViewModel.verificationRequirementsAfterIdentityResourceHolder
            .observe(this, KIQVerificationObserver(this))
        mKIQViewModel.KIQQuestionsResourceHolder
            .observe(this, KIQQuestionsObserver(this))
        setupObserversForAnswers()
        mKIQViewModel.identityRequirementsResourceHolder
            .observe(this, KIQIdentityObserver(this))
        myCarsViewModel.ownedCars.observe(this, OwnedVehiclesObserver(this))
    }

    private fun setupObserversForAnswers() {
        mKIQViewModel.KIQAnswersResourceHolder.observe(this, AnswersObserver(this))
    }

    /**
     * A non-empty list from getVerificationTypeRequirementsList sends the user to document upload.
     * Otherwise the purchase web view opens for the vehicle in purchase with clearFlags set. If
     * there is no such vehicle, nothing opens and the waiting animation stays.
     */
    internal fun verificationNextStep(data: List<Requirement>) {
        if (mKIQViewModel.getVerificationTypeRequirementsList(data).isNotEmpty()) {
            goToDocUploadScreen()
        } else {
            val vehicle = vehicleInPurchaseProvider.vehicleInPurchase?.vehicle
            if (vehicle != null) {
                startActivity(PurchaseWebViewActivity.createIntent(this, authInfo.access_token, vehicle.stockNumber.toString(), clearFlags = true, vehicleId = vehicle.vehicleId))
            }
        }
    }

    /**
     * Each network error dialog retries only its own request.
     */
    internal fun showVerificationRequirementsAfterIdentityNetworkErrorDialog() {
        hideProgressbar()
        showNetworkError { mKIQViewModel.getVerificationRequirementsAfterIdentity() }
    }

    internal fun showVerificationRequirementsForIdentityNetworkErrorDialog() {
        hideProgressbar()
        showNetworkError { mKIQViewModel.getVerificationRequirementsForIdentity() }
    }

    private fun showKIQAnswersNetworkErrorDialog() {
        hideProgressbar()
        // The retry resends the kiqRequest built by submitKIQAnswers, so it needs an earlier
        // submission.
        showNetworkError { mKIQViewModel.submitKiqAnswers(kiqRequest) }
    }

    /**
     * Logs nothing while currentVehicle is null. Otherwise it adds the vehicle's stock number,
     * vehicle ID and purchase ID to the event.
     */
    internal fun logKIQAnalyticsEvent(eventName: String) {
        currentVehicle?.let {
            BrivolioAnalyticsService.getInstance().logEvent(eventName, mapOf(
                            "StockNumber" to it.stockNumber.toString(),
                            "VehicleID" to it.vehicleId,
                            "PurchaseID" to it.purchaseId))
        }
    }

    /**
     * Always passes noAttempts true, which takes the layout branch that sets up the tooltip and
     * close button itself.
     */
    internal fun goToFailedScreen(lastAttempt: Boolean = false) {
        logKIQAnalyticsEvent("v2_kiq_lockout")
        val confirmationData = getDataForConfirmationScreen(KIQStatus.Failed.name)
        goToConfirmationScreen(confirmationData, true,lastAttempt)
    }

    /**
     * getDoesUserHaveAnotherAttempt chooses between Try again and Failed. The analytics event is
     * logged before the screen appears, and the normal layout branch is used.
     */
    internal fun identityVerificationNextStep(data: IdentityVerification) {
        val confirmationData: ExCOKIQTip
        if (mKIQViewModel.getDoesUserHaveAnotherAttempt(data)) {
        logKIQAnalyticsEvent("v2_kiq_fail")
            confirmationData = getDataForConfirmationScreen(KIQStatus.TryAgain.name)
        } else {
        logKIQAnalyticsEvent("v2_kiq_lockout")
            confirmationData = getDataForConfirmationScreen(KIQStatus.Failed.name)
        }
        goToConfirmationScreen(confirmationData)
    }

    internal fun kiqAnswersNextStep(data: KiqAnswersResponse) {
        buildConfirmationScreen(data)
    }

    internal fun kiqQuestionsNextStep(data: Questions) { setupViews(data.questions) }

    private fun fetchKiqQuestions() {
        mKIQViewModel.getKiqQuestions()
    }

    /**
     * The purchase lock timer starts only when the vehicle in purchase has an unlock time.
     */
    private fun getVehicleLockTime(){
        val lockTime = vehicleInPurchaseProvider.vehicleInPurchase?.vehicle?.unlockTime?.millis
        if ( lockTime != null ) {
            getPurchaseLockTimer( lockTime )
        }
    }

    /**
     * The back button follows the same rules as the on-screen arrow instead of the default back
     * handling.
     */
    override fun onBackPressed() { viewPagerBackAction() }

    private fun setViewPagerBackArrowVisibility(position: Int){
        if(position == 0){
            findViewById<ImageView>(R.id.kiq_questions_vp_backArrow).visibility = View.INVISIBLE
        }else{
            findViewById<ImageView>(R.id.kiq_questions_vp_backArrow).visibility = View.VISIBLE
        }
    }

    /**
     * On pages 1 to size - 1, steps back one page and sets the bar to progressSegments * newPage.
     * For example, on page 2 of 4 questions it goes to page 1 with progress 25. On page 0 the
     * activity finishes.
     */
    private fun viewPagerBackAction() {
        var currentPosition = findViewById<ViewPager2>(R.id.kiq_questions_viewpager).currentItem

        if (currentPosition > 0 && currentPosition <= kiqQuestions.questions.size - 1) {
            currentPosition -= 1
            findViewById<ViewPager2>(R.id.kiq_questions_viewpager).setCurrentItem(currentPosition, true)
            setViewPagerBackArrowVisibility(currentPosition)
            var progress = progressSegments * currentPosition
            findViewById<ProgressBar>(R.id.kiq_questions_progressBar).progress = progress
        }else{
            finish()
        }
    }

    /**
     * position is the page index. selectedIndex is 1-based, or -1 while unanswered.
     */
    class OptionAnswers (val position: Int = 0, val selectedIndex: Int = 0)
}
