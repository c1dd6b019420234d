/*
 * Runs a verification questionnaire: it fetches the identity requirements, puts them in order, and
 * for each requirement in turn fetches option sections that are shown one per page in a ViewPager2
 * that only moves in code. Each answer moves the pager to the section the chosen option links to,
 * or else to the next page, and advances a 0–100 progress bar. On the last page the answers are
 * either submitted at once (address type) or shown on a summary fragment, whose button submits
 * them and requests the next requirement's options. Results arrive through LiveData holders on the
 * scoped view model, observed in setUpObservers, while currentVerificationStep,
 * verificationTypeOrder, currentVerificationType and lastStep carry the state between calls. When
 * the final requirement's answers succeed, a success animation plays, then the upload documents
 * list is fetched and handed to DocHubActivity, and this screen finishes.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.expressCheckout.AnimationData
import com.brivolio.brivolio.features.expressCheckout.AnimationType
import com.brivolio.brivolio.features.expressCheckout.EXCOBase
import com.brivolio.brivolio.features.expressCheckout.NoticeType
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.Option
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.SelectedSection
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.VerificationOARequestModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadHubResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Options
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Requirement
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationOptionsSection
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationType
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.android.synthetic.main.verification_type_questions_main.*
import java.io.Serializable
import java.util.concurrent.TimeUnit

class VerificationTypeQuestionsActivity :  EXCOBase(){
    private val TAG = this.javaClass.simpleName
    override var screenName: String = "Verification Type Questions"
        protected set
    override fun getTAG(): String = TAG
    /**
     * Injected from the VERIFICATION scope provider; every request and every result below goes
     * through this one instance.
     */
    private val mKIQViewModel: KIQViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.VERIFICATION).inject()
    /**
     * Full scale of the progress bar; each question page gets an equal integer share of it in
     * progressSegments.
     */
    private val totalSegments = 100
    /**
     * Progress per page, 100 divided by the number of sections with integer division: 3 sections
     * give 33, so the last page shows 66.
     */
    private var progressSegments = 0
    /**
     * Index into verificationTypeOrder of the next requirement to fetch; it is incremented as soon
     * as a requirement's options are requested, so while that requirement's questions are shown it
     * is one past it.
     */
    private var currentVerificationStep = 0
    private var verificationTypeOrder = ArrayList<Requirement>()
    /**
     * Used both as the pause before the success animation and as the delay before submitting
     * answers in the mock environment.
     */
    private var animationSuccessDelay: Long = 1000L
    lateinit var verificationTypeQuestionsAdapter: VerificationTypeQuestionsAdapter
    lateinit var docUploadQuestions: List<VerificationOptionsSection>
    lateinit var oaRequestModel: VerificationOARequestModel
    private lateinit var currentVerificationType: VerificationType
    /**
     * Set once the answers for the final requirement are submitted; the answers observer only ends
     * the flow when this is true.
     */
    private var lastStep = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Nothing is restored after a rotation or process restore: the questions start again from
        // the first, and their pages, summary and animations take listeners that only this run has.
        super.onCreate(null)
        setContentView(R.layout.verification_type_questions_main)
        // Runs before setUpObservers attaches to the view model's holders, and before the first
        // request is made.
        mKIQViewModel.resetViewModelData()
        showProgressbar()
        // The request is sent before the observers are attached; LiveData keeps its latest value
        // and delivers it once an observer becomes active, so an early response is still seen.
        getVerificationDocumentRequirements()
        setupViews()
        mKIQViewModel.saveHasSeenPinchZoom(false)
        setUpObservers()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {}

    private fun setupViews() {
        setupToolTipView(findViewById(R.id.doc_hub_parent_exco_tooltip))
        kiq_questions_vp_backArrow.setOnClickListener { viewPagerBackAction() }
    }

    private fun viewPagerBackAction() {
        val currentPosition = vt_questions_viewpager.currentItem
        // Only pages 1 through the last one step back; on page 0 or any out-of-range position the
        // arrow closes the screen. docUploadQuestions must already be set by the options observer.
        if (currentPosition > 0 && currentPosition <= docUploadQuestions.size-1) {
            val previousPosition = currentPosition - 1
            mKIQViewModel.handleBackPressed(previousPosition)
            verificationTypeQuestionsAdapter.notifyDataSetChanged()
            // Setting the adapter again makes ViewPager2 drop its current page views and create
            // every page afresh from the adapter.
            vt_questions_viewpager.adapter = verificationTypeQuestionsAdapter
            vt_questions_viewpager.setCurrentItem(previousPosition, true)
            setViewPagerBackArrowVisibility(previousPosition - 1)
            // Example: with 4 sections (25 per page), stepping back from page 2 to page 1 sets the
            // bar to 25.
            val currentQuestionsProgress = previousPosition * progressSegments
            kiq_questions_progressBar.progress = currentQuestionsProgress
        } else {
            finish()
        }
    }

    private fun setUpObservers() {
        mKIQViewModel.verificationRequirementsIdentityResourceHolder.observe(
            this,
            Observer { resource ->
                resource.succeeded {
                    hideProgressbar()
                    verificationNextStep(it.data.requirements)
                }.failed {
                    Log.w(TAG, "Verification Requirements Error: $it")
                    showVerificationRequirementsNetworkError()
                }
            }
        )

        mKIQViewModel.verificationOptionsResourceHolder.observe(
            this, Observer { resource ->
                resource.succeeded {
                    // Kept for viewPagerBackAction, which bounds back navigation by its size.
                    docUploadQuestions = it.data.sections
                    verificationOptionsNextStep(it.data.sections)
                }.failed {
                    Log.w(TAG, "Verification Options Error: $it")
                    // The retry requests options again for currentVerificationType, which
                    // getRequirementsForVerificationType set before the failed request.
                    showNetworkErrorDialog(currentVerificationType)
                }
            })

        mKIQViewModel.verificationOptionsAnswersResourceHolder.observe(
            this, Observer { resource ->
                resource.succeeded {
                    // A null hasErrors counts as success; a result that arrives while lastStep is
                    // false is ignored here.
                    if (it.hasErrors != true && lastStep) {
                        finishVerificationFlowAction()
                    }
                }.failed {
                    Log.w(TAG, "Verification Answers Error: $it")
                    showVerificationAnswersNetworkError()
                }
            }
        )

        // Only success is handled; this fetch is started by the success animation's end listener.
        mKIQViewModel.uploadDocumentsListResourceHolder.observe(
            this,
            Observer { resource ->
                resource.succeeded {
                    getUploadDocumentsListNextStep(it)
                }
            })
    }

    fun finishVerificationFlowAction() {
        // getRequirementTypeId maps the three known localized strings to their type keys and
        // passes any other value through, so either form can be compared with the last
        // requirement's key.
        val verificationType = mKIQViewModel.getVerificationType()
        if (verificationType != null) {
            val residencyType = getRequirementTypeId(verificationType)
            val lastStep = verificationTypeOrder.size - 1
            // Example: with the order [INCOME, OWNERSHIP], the success animation only runs when
            // the stored type resolves to the ownership key; otherwise the screen stays as it is.
            if (residencyType == verificationTypeOrder[lastStep].requirementType.requirementTypeKey) {
                Handler().postDelayed({
                    showSuccessAnimation()
                }, animationSuccessDelay)
            }
        } else {
            // Without a type the flow stops here; the exception is only recorded, not thrown.
            FirebaseCrashlytics.getInstance().recordException(Exception("Could not get verification type at the end of verification flow!"))
        }
    }

    fun showVerificationAnswersNetworkError() {
        showNetworkError {
            mKIQViewModel.submitVerificationOptionsAnswers(oaRequestModel)
        }
    }

    fun showVerificationRequirementsNetworkError() {
        showNetworkError {
            mKIQViewModel.getVerificationRequirementsAfterIdentity()
        }
    }

    fun getUploadDocumentsListNextStep(docUploadHubResponseModel: DocUploadHubResponseModel) {
        val docHubIntent = Intent(this, DocHubActivity::class.java)
        val docHubBundle = Bundle()
        // The list is kept in the view model as well as passed in the intent.
        mKIQViewModel.saveDocumentsList(docUploadHubResponseModel)
        // The cast throws ClassCastException unless the response model implements Serializable;
        // the model is stored under the key doc_hub_data.
        docHubBundle.putSerializable("doc_hub_data", docUploadHubResponseModel as Serializable)
        docHubIntent.putExtras(docHubBundle)
        startActivity(docHubIntent)
        // This screen finishes, so system back from the hub does not return to the questions.
        finish()
    }

    private fun getRequirementTypeId(verificationType: String): String {
        // Matching uses localized resource strings, so the result depends on the current locale's
        // translations; values that match none come back unchanged.
        return when (verificationType) {
            getString(R.string.vt_address_verification) -> VerificationType.ADDRESS_VERIFICATION.type
            getString(R.string.vt_income_verification) -> VerificationType.INCOME.type
            getString(R.string.vt_ownership_verification) -> VerificationType.OWNERSHIP.type
            else -> verificationType
        }
    }

    private fun showSuccessAnimation() {
        val animationData = AnimationData(
            header = R.string.exco_animation_success,
            subTitle = R.string.exco_lets_upload_your_docs
        )
        // When the animation ends, the documents list is requested, and its result reaches
        // getUploadDocumentsListNextStep through the observer.
        val successAnimationFragment = VerificationTypeAnimationFragment(
            animationType = AnimationType.SuccessAnimation,
            animationData = animationData,
            animationEndedListener = {
                getDocumentsList()
            }
        )

        // Added to the back stack, so onBackPressed finds a fragment in the frame and closes the
        // screen.
        supportFragmentManager.beginTransaction()
            .replace(R.id.vt_questions_frame, successAnimationFragment)
            .addToBackStack(null)
            .commit()
    }

    private fun getDocumentsList() {
        mKIQViewModel.getUploadDocumentsList()
    }

    fun verificationOptionsNextStep(questions: List<VerificationOptionsSection>) {
        // Options requested through getRequirementsForVerificationType arrive with the step
        // already at 1 or more, so this clears the selections and moves the old pager to page 0
        // before the new adapter replaces it.
        if (currentVerificationStep > 0) {
            mKIQViewModel.resetAllUserSelections()
            goBackToQuestions(0, shouldPopBackStack = false)
        }
        hideProgressbar()
        // Needs a non-empty section list; integer division, so 3 sections give 33 per page.
        progressSegments = totalSegments / questions.size

        // Both page callbacks take the same path into setupOptions.
        verificationTypeQuestionsAdapter = VerificationTypeQuestionsAdapter(this, questions, { currentPage, selectedAnswerPosition ->
            setupOptions(
                questions,
                currentPage,
                selectedAnswerPosition
            )
        }, { currentPage, selectedAnswerPosition ->
            setupOptions(
                questions,
                currentPage,
                selectedAnswerPosition
            )
        })
        vt_questions_viewpager.adapter = verificationTypeQuestionsAdapter
        // Swiping is off; pages only change through setCurrentItem calls in this class.
        vt_questions_viewpager.isUserInputEnabled = false
        vt_questions_viewpager.offscreenPageLimit = 1

        // Keeps the back arrow hidden on page 0 whenever the page changes.
        vt_questions_viewpager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    setViewPagerBackArrowVisibility(position)
                }
            })
    }

    private fun setupOptions(
        questions: List<VerificationOptionsSection>,
        currentPage: Int,
        selectedAnswerPosition: Int
    ) {
        // Clears any fragment in the frame, such as a summary or an animation, before moving on.
        popBackStack()
        val selectedOptions: ArrayList<Option> = ArrayList()
        val selectedAnswer = questions.get(currentPage).options?.get(selectedAnswerPosition) as Options
        // Exactly one chosen option is recorded for the section.
        selectedOptions.add(Option(selectedAnswer.id, selectedAnswer.title, selectedAnswer.subTitle))
        val selectedSection = SelectedSection(
            questions[currentPage].id,
            questions[currentPage].title,
            questions[currentPage].subTitle,
            questions[currentPage].description,
            questions[currentPage].type, selectedOptions
        )

        // An option can branch: its nextSection id picks the page to jump to. If several sections
        // share that id the last one wins, and if none matches page 0 is used. Example: with 4
        // sections, answering page 1 with an option pointing at the section at index 3 gives
        // nextPage 3 and progress 75.
        val nextPage: Int = if (selectedAnswer.nextSection != null) {
            var newPage = 0
            for (index in questions.indices) {
                if (questions[index].id == selectedAnswer.nextSection?.id) {
                    newPage = index
                }
            }
            newPage
        } else
            currentPage + 1

        val newProgress: Int = progressSegments * nextPage

        kiq_questions_progressBar.progress = newProgress
        // The branch depends on the page answered, not on the target: any page but the last moves
        // the pager, even when nextPage points backwards, and only the last page leads to
        // submission.
        if (currentPage < questions.size - 1) {
            verificationTypeQuestionsAdapter.notifyDataSetChanged()
            vt_questions_viewpager.adapter = verificationTypeQuestionsAdapter
            vt_questions_viewpager.setCurrentItem(nextPage, true)
        } else if (currentPage == questions.size - 1) {
            // selectedSection is only read here, and only for its type.
            createRequestToSubmit(selectedSection)
        }
    }

    private fun submitVerificationOptionAnswers(varificaitonOARequestModel: VerificationOARequestModel) {
        // In the mock environment, submission is postponed by animationSuccessDelay, 1000 ms.
        if (isMockEnvironment()) {
            Handler().postDelayed({
                mKIQViewModel.submitVerificationOptionsAnswers(varificaitonOARequestModel)
            }, animationSuccessDelay)
        } else {
            mKIQViewModel.submitVerificationOptionsAnswers(varificaitonOARequestModel)
        }
    }

    private fun clearSubmittedAnswers() {
        mKIQViewModel.verificationOptionsAnswersResourceHolder = MutableLiveData()
    }

    private fun getResidencyType(residencyType: String): String {
        return when (residencyType) {
            getString(R.string.exco_address_verification_type) -> VerificationType.ADDRESS_VERIFICATION.type
            else -> residencyType
        }
    }

    private fun createRequestToSubmit(
        selectedSection: SelectedSection
    ) {
        val verificationOAReqModel =
            mKIQViewModel.getVerificationOAReqModel(currentVerificationType)
        // A last section of the address verification type submits straight away, with no summary,
        // and marks lastStep; every other type goes through the summary, whose button calls
        // buttonAction.
        if (selectedSection.type == getString(R.string.exco_address_verification_type)) {
            lastStep = true
            submitVerificationOptionAnswers(verificationOAReqModel)
            showWaitingAnimation()
        } else {
            showSummaryPage(verificationOAReqModel)
        }
    }

    fun showNetworkErrorDialog(verificationType: VerificationType) {
        hideProgressbar()
        showNetworkError {
            mKIQViewModel.getVerificationOptions(verificationType)
        }
    }

    private fun showWaitingAnimation() {
        // The pager is hidden so that only the waiting animation shows.
        vt_questions_viewpager.visibility = View.GONE
        showWaitingLoaderAnimation(R.id.vt_questions_frame, AnimationData(R.string.exco_animation_nice_job, R.string.exco_documents_you_ll_need))
    }

    private fun buttonAction(varificaitonOARequestModel: VerificationOARequestModel) {
        // getResidencyType turns the address-type resource string into the enum's key; other types
        // pass through unchanged.
        val residencyType = getResidencyType(currentVerificationType.type)
        // This local shadows the lastStep property, which is why the flag below is set through
        // this.lastStep.
        val lastStep = verificationTypeOrder.size - 1
        popBackStack()
        submitVerificationOptionAnswers(varificaitonOARequestModel)
        // Example: with the order [INCOME, OWNERSHIP], on the income summary the key is not the
        // last one, so there is no waiting animation, and because step 1 is less than 2 the
        // ownership options are requested, raising the step to 2. On the ownership summary the key
        // matches, so lastStep is set, and since the step equals the size nothing more is fetched.
        if (residencyType == verificationTypeOrder[lastStep].requirementType.requirementTypeKey) {
            this.lastStep = true
            showWaitingAnimation()
        }
        // With a single requirement in the order, nothing is fetched again here.
        if (verificationTypeOrder.size > 1 && currentVerificationStep < verificationTypeOrder.size) {
            getRequirementsForVerificationType(verificationTypeOrder[currentVerificationStep])
        }
    }

    private fun showSummaryPage(verificationOAReqModel: VerificationOARequestModel) {
        vt_questions_viewpager.visibility = View.GONE
        kiq_questions_vp_backArrow.visibility = View.INVISIBLE
        // The first callback reopens the questions at the position the summary passes; the second
        // ignores its string argument and submits the same request model the summary shows.
        val summaryFragment = VerificationTypeSummaryFragment(verificationOAReqModel,
            { position -> goBackToQuestions(position, shouldPopBackStack = true) },
            { buttonListener: String -> buttonAction(verificationOAReqModel) })
        supportFragmentManager.beginTransaction()
            .replace(R.id.vt_questions_frame, summaryFragment)
            .addToBackStack(null)
            .commit()
    }

    private fun popBackStack() {
        val currentAnimationFragment = supportFragmentManager.findFragmentById(R.id.vt_questions_frame)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // commit() and popBackStack() are both asynchronous, so the frame is only emptied once the
        // main thread runs the queued operations; an empty frame gives an empty transaction.
        if (currentAnimationFragment != null) {
            fragmentTransaction.remove(currentAnimationFragment)
        }

        fragmentTransaction.commit()
        supportFragmentManager.popBackStack()
    }

    private fun goBackToQuestions(newPage: Int, shouldPopBackStack: Boolean = false) {
        if (shouldPopBackStack) {
            popBackStack()
        }
        // The adapter may not exist yet if this is called before any options have loaded.
        if (this::verificationTypeQuestionsAdapter.isInitialized) {
            verificationTypeQuestionsAdapter.notifyDataSetChanged()
            vt_questions_viewpager.adapter = verificationTypeQuestionsAdapter
        }
        // Jumps without animation, unlike the forward and back steps.
        vt_questions_viewpager.setCurrentItem(newPage, false)
        val sliderNewProgress = newPage * progressSegments
        kiq_questions_progressBar.progress = sliderNewProgress
        vt_questions_viewpager.visibility = View.VISIBLE
    }

    private fun getVehicleLockTime() {
        // With no vehicle in purchase, no timer starts.
        val vehicle = vehicleInPurchaseProvider.vehicleInPurchase?.vehicle
        if (vehicle != null) {
            getPurchaseLockTimer(vehicle.unlockTime.millis)
        }
    }

    private fun getPurchaseLockTimer(purchaseExpiry: Long) {
        // Time left until the lock expires; reCheckTimer receives it before the countdown starts.
        val purchaseDateDelta = purchaseExpiry - System.currentTimeMillis()
        reCheckTimer(purchaseDateDelta)
        val myCountDownTimer = object : CountDownTimer(purchaseDateDelta, timerInterval) {
            override fun onTick(l: Long) {
                // One interval is added before truncating to whole minutes, so the label shows the
                // remaining time plus one tick, rounded down to minutes.
                kiq_questions_tooltip_text.text =
                    TimeUnit.MILLISECONDS.toMinutes(l + timerInterval).toString() + getString(
                        R.string.kiq_min
                    )
                // The running-out notice is requested on every tick inside the last
                // fiveMinutesLeft until hasLockTimerDismissBeenShown becomes true.
                if (l <= fiveMinutesLeft && !hasLockTimerDismissBeenShown) {
                    showNotice(NoticeType.RunningOut)
                }
            }

            public override fun onFinish() {
                handleExpired()
            }
        }
        // start() returns the timer itself, which is kept in purchaseLockCountdownTimer.
        purchaseLockCountdownTimer = myCountDownTimer.start()
    }

    fun verificationNextStep(verificationRequirements: List<Requirement>) {
        // Runs on every successful requirements result, starting the lock countdown before the
        // first questions load.
        getVehicleLockTime()
        // The view model decides the order; the last entry is what finishVerificationFlowAction
        // and buttonAction treat as the final step.
        verificationTypeOrder = mKIQViewModel.getVerificationTypeRequirementsList(verificationRequirements)
        // With an empty list, or a step already past the end, nothing is requested.
        if (verificationTypeOrder.size > currentVerificationStep) {
            getRequirementsForVerificationType(verificationTypeOrder[currentVerificationStep])
        }
    }

    private fun getRequirementsForVerificationType(requirement: Requirement) {
        var verificationType: VerificationType ?= null
        val requirementTypeId = requirement.requirementType.requirementTypeKey
        // Only the three known keys map to a type; any other key leaves currentVerificationType
        // and the step unchanged and requests nothing, so the flow does not move on.
        when (requirementTypeId) {
            VerificationType.ADDRESS_VERIFICATION.type -> verificationType = VerificationType.ADDRESS_VERIFICATION
            VerificationType.INCOME.type -> verificationType = VerificationType.INCOME
            VerificationType.OWNERSHIP.type -> verificationType = VerificationType.OWNERSHIP
        }
        if (verificationType != null) {
            currentVerificationType = verificationType
            // Incremented before the request, so the step already points at the following
            // requirement when buttonAction reads it.
            currentVerificationStep++
            mKIQViewModel.getVerificationOptions(verificationType)
        }
    }

    private fun getVerificationDocumentRequirements() {
        mKIQViewModel.getVerificationRequirementsForIdentity()
    }

    private fun setViewPagerBackArrowVisibility(viewPagePostion: Int) {
        // INVISIBLE rather than GONE, so the arrow keeps its space in the layout.
        if (viewPagePostion == 0) {
            kiq_questions_vp_backArrow.visibility = ImageView.INVISIBLE
        } else {
            kiq_questions_vp_backArrow.visibility = ImageView.VISIBLE
        }
    }

    /**
     * From the summary page, system back returns to the questions. While an animation is shown
     * it closes the screen. Otherwise it follows the same page-by-page logic as the on-screen arrow.
     */
    override fun onBackPressed() {
        val frameFragment = supportFragmentManager.findFragmentById(R.id.vt_questions_frame)
        if (frameFragment is VerificationTypeSummaryFragment) {
            // The pager still sits on the last answered page, because nothing moves it before the
            // summary opens, so that page is shown again and the summary is popped.
            goBackToQuestions(vt_questions_viewpager.currentItem, shouldPopBackStack = true)
            setViewPagerBackArrowVisibility(vt_questions_viewpager.currentItem)
            return
        }
        if (frameFragment != null) {
            finish()
            return
        }
        viewPagerBackAction()
    }
}
