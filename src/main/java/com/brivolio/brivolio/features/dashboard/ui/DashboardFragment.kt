/*
 * Hosts the dashboard screen for the chosen car: it shows a car header, warranty and recall cards,
 * a temporary-plates banner and a registration status card. Each resume asks DashboardViewModel to
 * reload the car and, when it allows it, the registration status. Results come back through
 * LiveData observers registered in onViewCreated, and those observers fill in the sections. The
 * registration card is a ViewFlipper that shows either an action child or a normal status child.
 * Several taps in these cards write back to the view model or to the recalls manager, then hide or
 * swap cards straight away.
 */
package com.brivolio.brivolio.features.dashboard.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.cache.RecallsManagerInterface
import com.brivolio.brivolio.core.customViews.InlineNotificationView
import com.brivolio.brivolio.core.customViews.orderplaced.CarHeaderView
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.colorSpan
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.resourceNotFound
import com.brivolio.brivolio.core.extensions.setClickableSpan
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.TempPlatesBottomDialogFragment
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.WebViewActivity
import com.brivolio.brivolio.features.dashboard.ui.views.RecallCardView
import com.brivolio.brivolio.features.dashboard.ui.views.WarrantyCardView
import com.brivolio.brivolio.features.dashboard.viewmodels.DashboardViewModel
import com.brivolio.brivolio.features.loan.viewModel.LoanDetailsViewModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegStatusCard
import com.brivolio.brivolio.features.mycars.ownedCars.model.RegistrationStatus
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePackageData
import com.brivolio.brivolio.features.recall.ui.RecallsListActivity
import com.brivolio.brivolio.features.warranty.ui.WarrantyDetailsActivity
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.inject

/**
 * Every view lookup goes through requireView(), so these helpers must only run between
 * onViewCreated and onDestroyView, which is when the LiveData observers and click listeners call
 * them.
 */
class DashboardFragment : FragmentBase() {
    override val TAG = this.javaClass.simpleName
    override var fragmentName: String = "Dashboard Fragment"
    private val recallsManager: RecallsManagerInterface by inject()
    /**
     * Created on first access, which is the first observe call in setupObservers. Later calls
     * reuse the instance that ViewModelProvider keeps for this fragment.
     */
    private val dashboardViewModel: DashboardViewModel by lazy {
        // Registers the Koin instance with the shared factory, then resolves it through this fragment's store
        val viewModel: DashboardViewModel = BrivolioViewModelProvider.getKoin().rootScope.get()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(DashboardViewModel::class.java)
    }
    /**
     * Resolved through the shared Main scope rather than this fragment's store, so the loan view
     * model can be shared with other screens that use that scope.
     */
    private val loanDetailsViewModel: LoanDetailsViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.Main).inject()

    private var mContext: LifecycleOwner? = null
    /**
     * Makes sure the onActivityCreated screen log is sent only once for this fragment instance.
     */
    private var hasSeenDashboardOnStart: Boolean = false
    /**
     * Child indexes inside registrationViewFlipper follow layout order: 0 is the action child and
     * 1 is the normal status child.
     */
    private val actionCard = 0
    private val normalCard = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LifecycleOwner) {
            mContext = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base class's automatic resume logging is turned off here because onResume calls
        // sendScreenLog itself.
        shouldLogOnResume = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dashboard_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!hasSeenDashboardOnStart) {
            hasSeenDashboardOnStart = true
            sendScreenLog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupObservers()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a detail screen or from another app reloads
        // the car and can reload the registration status.
        refreshDashboardInfo()
        sendScreenLog()
    }

    private fun refreshDashboardInfo() {
        dashboardViewModel.getCurrentChosenCarInfo()
        // The view model decides whether registration needs querying again, so a resume does not
        // always start a registration request.
        if (dashboardViewModel.shouldQueryForRegistration()) {
            dashboardViewModel.getRegistrationStatus_2()
        }
    }

    fun setupObservers() {
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // never touches a view that has gone.
        dashboardViewModel.vehicle.observe(viewLifecycleOwner) { vehicleSummary ->
            vehicleSummary
                .succeeded {
                    BrivolioAnalyticsService.getInstance().logEvent("Dashboard - Order Found")
                    // A success with null data updates nothing, so the sections keep whatever they
                    // showed before.
                    it?.let { summary -> refreshAllSections(summary) }
                }
                .failed {
                    FirebaseCrashlytics.getInstance().recordException(Exception("$TAG dashboardViewModel - fail to get vehicle - Unknown Error $it"))
                    showGenericError()
                }
                .resourceLoading { showProgressbar() }
                .always { hideProgressbar() }
        }

        // A success passes the status to showRegistrationCard. A failure hides the whole flipper.
        // A not-found result is only recorded and leaves the card as it was.
        dashboardViewModel.registrationStatus.observe(viewLifecycleOwner) { regStatusRes ->
            regStatusRes
                .succeeded {
                    it?.let { status -> showRegistrationCard(status) }
                }
                .failed {
                    requireView().findViewById<ViewFlipper>(R.id.registrationViewFlipper).isVisible = false
                    BrivolioAnalyticsService.getInstance().logEvent("Dashboard -  Registration Status Failed - Error")
                    FirebaseCrashlytics.getInstance().recordException(Exception("$TAG, Dashboard - Registration status Failed - Error $it"))
                }
                .resourceLoading { showProgressbar() }
                .resourceNotFound { FirebaseCrashlytics.getInstance().recordException(Exception("$TAG, Registration status info not found for user.")) }
                .always { hideProgressbar() }
        }

        // A non-null document URL shows the banner, and its action opens the temporary-plates
        // bottom sheet for that URL. A null URL hides the banner.
        dashboardViewModel.extendedTOPDocument.observe(viewLifecycleOwner) { docUrl ->
            if (docUrl.data != null) {
                requireView().findViewById<InlineNotificationView>(R.id.dashboardInlineNotification).isVisible = true
                requireView().findViewById<InlineNotificationView>(R.id.dashboardInlineNotification).updateView(
                    R.drawable.alert_exclamation,
                    getString(R.string.dashboard_inline_title),
                    getString(R.string.dashboard_inline_message),
                    getString(R.string.dashboard_inline_action)
                ) {
                    showMoreTempPlatesInfo(docUrl.data.toString())
                }
                BrivolioAnalyticsService.getInstance().logEvent("v2_tempregdownloadbanner_shown")
            } else {
                requireView().findViewById<InlineNotificationView>(R.id.dashboardInlineNotification).isVisible = false
            }
        }
    }

    internal fun showMoreTempPlatesInfo(tempPlatesUrl: String) {
        // The sheet's button listeners call dismiss on this variable, but it is only assigned once
        // builder.show returns. This works because the listeners run on a tap, after the
        // assignment has happened.
        lateinit var topRoundedBottomDialogFragment: TempPlatesBottomDialogFragment
        val builder = TempPlatesBottomDialogFragment.Builder(
            getString(R.string.temp_plates_learn_more_title),
            SpannableString(getString(R.string.temp_plates_learn_more_desc)),
            TempPlatesBottomDialogFragment.BottomAlertAction(clickListener = View.OnClickListener {
                topRoundedBottomDialogFragment.dismiss()
                MiscUtilities.openWebPage(tempPlatesUrl, requireContext())
                BrivolioAnalyticsService.getInstance().logEvent("v2_tempregdownloadbottomsheet_clickedprint")
            }),
            TempPlatesBottomDialogFragment.BottomAlertAction(clickListener = View.OnClickListener {
                BrivolioAnalyticsService.getInstance().logEvent("v2_tempregdownloadbottomsheet_clickedexit")
                topRoundedBottomDialogFragment.dismiss()
            }),
            showSecondButton = true, gravity = Gravity.CENTER
        )
        topRoundedBottomDialogFragment = builder.show(parentFragmentManager, TAG)
        BrivolioAnalyticsService.getInstance().logEvent("v2_tempregdownloadbanner_clickeddownload")
    }

    fun setupClickListeners() {
        // The warranty card and the recall card open their detail screens. The recall card and its
        // learn-more text open the same recalls list and differ only in the analytics event they
        // log.
        requireView().findViewById<WarrantyCardView>(R.id.warrantySummaryInfoSection).setOnClickListener {
            startActivity(WarrantyDetailsActivity.createIntent(requireContext()))
            BrivolioAnalyticsService.getInstance().logEvent("Dashboard - View Warranty Details - Button Tap")
        }
        requireView().findViewById<RecallCardView>(R.id.recallsInfoSection).setOnClickListener {
            startActivity(RecallsListActivity.createIntent(requireContext()))
            BrivolioAnalyticsService.getInstance().logEvent("Dashboard - View Recalls Details - Button Tap")
        }
        requireView().findViewById<TextView>(R.id.recallsLearnMore).setOnClickListener {
            startActivity(RecallsListActivity.createIntent(requireContext()))
            BrivolioAnalyticsService.getInstance().logEvent("Dashboard - Recalls Learn More - Button Tap")
        }
        requireView().findViewById<ImageView>(R.id.recallDismissIcon).setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent("Dashboard - Dismiss Recalls - Button Tap")
            // The dialog cannot be cancelled, so the user has to pick Yes or No. No does nothing
            // and leaves the recalls showing.
            AlertDialog.Builder(requireActivity()).apply {
                setCancelable(false)
                setTitle(R.string.dashboard_card_recall_action_title)
                setMessage(R.string.dashboard_card_recall_action_message)
                setPositiveButton("Yes") { _, _ ->
                    requireView().findViewById<LinearLayout>(R.id.recallsWrapper).isVisible = false
                    // Every recall in the view model's current package data is dismissed by its
                    // oemId. If that LiveData has no value yet, nothing is dismissed, but the
                    // wrapper above has already been hidden.
                    dashboardViewModel.vehiclePackageInfo.value?.data?.recalls?.forEach { recall ->
                        recallsManager.dismissRecall(recall.oemId)
                    }
                }
                setNegativeButton("No") { _, _ -> }
            }.show()
        }
    }

    /**
     * Called for each successful vehicle result. Loan details are fetched only when the loan view
     * model asks for it, and the view sections are then filled from the same summary.
     */
    internal fun refreshAllSections(vehicleSummary: MyCarSummary) {
        if (loanDetailsViewModel.shouldUpdateLoansInfo()) {
            loanDetailsViewModel.getLoanDetails()
        }
        updateVehicleInfo(vehicleSummary)
        updateWarrantyInfo(vehicleSummary.vehiclePackageData)
        updateRecallsInfo(vehicleSummary.vehiclePackageData)
    }

    private fun updateVehicleInfo(vehicleSummary: MyCarSummary) {
        val vehicle = vehicleSummary.vehicle
        requireView().findViewById<CarHeaderView>(R.id.dashboardCarHeader).populateView(vehicle)
    }

    private fun updateWarrantyInfo(vehiclePackage: VehiclePackageData) {
        requireView().findViewById<WarrantyCardView>(R.id.warrantySummaryInfoSection).updateView(vehiclePackage)
    }

    private fun updateRecallsInfo(vehiclePackage: VehiclePackageData) {
        // The recalls manager turns the package data into the meta info the card needs, so recall
        // dismissals saved through the same manager can be reflected here.
        val recallsMetaInfo = recallsManager.getRecallsMetaInfo(vehiclePackage)
        requireView().findViewById<RecallCardView>(R.id.recallsInfoSection).updateView(recallsMetaInfo)
    }

    internal fun showRegistrationCard(regStatus: RegistrationStatus) {
        // The view model maps the raw status to a card. A null card means there is nothing to
        // show, so the flipper is hidden.
        val regCard = dashboardViewModel.getRegistrationCard(regStatus)
        if (regCard != null) {
            requireView().findViewById<ViewFlipper>(R.id.registrationViewFlipper).isVisible = true
            if (regCard.isActionCard) {
                updateRegActionUI()
            } else {
                updateRegCard(regCard)
            }
        } else {
            requireView().findViewById<ViewFlipper>(R.id.registrationViewFlipper).isVisible = false
        }
    }

    private fun updateRegCard(regCard: RegStatusCard) {
        val registrationViewFlipper: ViewFlipper = requireView().findViewById(R.id.registrationViewFlipper)
        // Selects child 1, the normal status child, before its texts and button are filled.
        registrationViewFlipper.displayedChild = normalCard
        requireView().findViewById<TextView>(R.id.regStatusText).text = regCard.regStatus
        requireView().findViewById<TextView>(R.id.regStatusText).setTextColor(MiscUtilities.getColor(regCard.regStatusColor))

        setRegStatusMsg(regCard.regStatusMsg)
        setRegStatusAction(regCard.regStatusAction)
        setRegStatusSec(regCard.regStatusSec)
        // Runs on every normal-card update, so the FAQ link is styled again whenever this card is
        // refreshed.
        setAdditionalQuestionsText()
    }

    private fun setRegStatusSec(regStatusSecStr: String) {
        // A blank secondary line hides its TextView. Otherwise the text is set first, because
        // setRegistrationNumberSpan reads it back from the view to add the span.
        if (regStatusSecStr.isBlank()) {
            requireView().findViewById<TextView>(R.id.regStatusSecTxt).isVisible = false
        } else {
            requireView().findViewById<TextView>(R.id.regStatusSecTxt).isVisible = true
            requireView().findViewById<TextView>(R.id.regStatusSecTxt).text = regStatusSecStr
            if (regStatusSecStr.contains(getString(R.string.brivolio_registration_number))) {
                setRegistrationNumberSpan()
            }
        }
    }

    private fun setRegStatusAction(regStatusActionStr: String) {
        // The button is wired by matching its label against two string resources. A blank label
        // hides the button, while any other label leaves the button's visibility and listener as
        // they were.
        if (regStatusActionStr.isBlank()) {
            requireView().findViewById<MaterialButton>(R.id.regStatusAction).isVisible = false
        } else if (regStatusActionStr == getString(R.string.i_have_received_them)) {
            setRegReceivedAction()
        } else if (regStatusActionStr == getString(R.string.call_800_333_4554)) {
            setRegCallAction()
        }
    }

    private fun setRegStatusMsg(regStatusMsg: String) {
        // The message is set before the span helper runs, because that helper rebuilds the text
        // from what the TextView already holds.
        requireView().findViewById<TextView>(R.id.regStatusMsgTxt).text = regStatusMsg
        if (regStatusMsg.contains(getString(R.string.seven_day_guarantee))) {
            setSevenDayGuaranteeSpan()
        }
    }

    private fun setRegCallAction() {
        requireView().findViewById<MaterialButton>(R.id.regStatusAction).isVisible = true
        // The button text comes from the same resource used to pick this branch, so the label
        // matches the one the card supplied.
        requireView().findViewById<MaterialButton>(R.id.regStatusAction).text = getString(R.string.call_800_333_4554)
        requireView().findViewById<MaterialButton>(R.id.regStatusAction).setOnClickListener {
            requireContext().dialAdvocatesPhone()
        }
    }

    private fun setRegistrationNumberSpan() {
        // The current text is turned into a plain String before the colour span is added. This
        // drops any earlier spans, so calling this again will not stack styles.
        requireView().findViewById<TextView>(R.id.regStatusSecTxt).text = requireView().findViewById<TextView>(R.id.regStatusSecTxt).text.toString()
            .colorSpan(getString(R.string.brivolio_registration_number), R.color.turquoise_blue)
        requireView().findViewById<TextView>(R.id.regStatusSecTxt)
            .setClickableSpan(getString(R.string.brivolio_registration_number)) {
                requireContext().dialAdvocatesPhone()
            }
    }

    private fun setRegReceivedAction() {
        requireView().findViewById<MaterialButton>(R.id.regStatusAction).isVisible = true
        requireView().findViewById<MaterialButton>(R.id.regStatusAction).text = getString(R.string.i_have_received_them)
        requireView().findViewById<MaterialButton>(R.id.regStatusAction).setOnClickListener {
            // The received choice is saved in the view model, and the flipper is hidden at once
            // instead of waiting for another status result.
            dashboardViewModel.saveRegReceivedAction()
            requireView().findViewById<ViewFlipper>(R.id.registrationViewFlipper).isVisible = false
        }
    }

    private fun setSevenDayGuaranteeSpan() {
        // Works like setRegistrationNumberSpan, but on the message text: the seven-day guarantee
        // phrase is coloured and opens a web view titled with that same phrase.
        requireView().findViewById<TextView>(R.id.regStatusMsgTxt).text = requireView().findViewById<TextView>(R.id.regStatusMsgTxt).text.toString()
            .colorSpan(getString(R.string.seven_day_guarantee), R.color.turquoise_blue)
        requireView().findViewById<TextView>(R.id.regStatusMsgTxt)
            .setClickableSpan(getString(R.string.seven_day_guarantee)) {
                WebViewActivity.openWebView(context, "https://assets.cdn.example/mobile-pdf-assets/7-day-return-policy.html", getString(R.string.seven_day_guarantee))
            }
    }

    private fun updateRegActionUI() {
        val registrationViewFlipper: ViewFlipper = requireView().findViewById(R.id.registrationViewFlipper)
        // Selects child 0, the action child, which has its own call and resolved buttons.
        registrationViewFlipper.displayedChild = actionCard

        requireView().findViewById<MaterialButton>(R.id.bCall).setOnClickListener {
            requireContext().dialAdvocatesPhone()
        }
        requireView().findViewById<MaterialButton>(R.id.bResolved).setOnClickListener {
            // After saving the resolved action, the card switches straight to the normal child
            // using the view model's action-taken card, without waiting for a new status request.
            dashboardViewModel.saveRegActionResolved()
            updateRegCard(dashboardViewModel.getRegActionTakenCard())
        }
    }

    private fun setAdditionalQuestionsText() {
        // The existing text in the layout is read and the FAQ phrase inside it is coloured. Going
        // through toString first means repeated calls start again from unstyled text.
        val regFAQCouldNotFindMsg = requireView().findViewById<TextView>(R.id.additionalQuestionsText).text.toString()
            .colorSpan(getString(R.string.registration_faqs), R.color.turquoise_blue)
        requireView().findViewById<TextView>(R.id.additionalQuestionsText).text = regFAQCouldNotFindMsg
        requireView().findViewById<TextView>(R.id.additionalQuestionsText)
            .setClickableSpan(getString(R.string.registration_faqs)) {
                MiscUtilities.openWebPage("https://www.dealer.example/faq", requireContext())
            }
    }
}
