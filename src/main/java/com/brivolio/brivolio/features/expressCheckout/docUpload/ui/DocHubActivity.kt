/*
 * Shows the document upload hub: a list of wizard steps taken from section 0 of a
 * DocUploadHubResponseModel, which comes from the view model or from an intent extra that replaces
 * it. Tapping a step opens DocHubItemActivity for a result. On RESULT_OK the list is fetched
 * again, and its observer recounts completed steps, updates the adapter and progress, and enables
 * the button once every step is complete. The button goes straight to the purchase web view, or,
 * when the R2G flag is on, first fetches case details and completes the case if needed. The
 * lateinit docHubData and adapter must be set before any observer fires.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.expressCheckout.EXCOBase
import com.brivolio.brivolio.features.expressCheckout.RedToGreen.models.ResponseModel.POICaseDetailsResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.requestModels.DocumentType
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DocUploadHubResponseModel
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStep
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.koin.android.ext.android.inject

class DocHubActivity : EXCOBase() {

    override fun getTAG(): String = this::class.java.simpleName
    override var screenName = "Doc Hub Activity"
    private val mKIQViewModel: KIQViewModel by inject()
    /**
     * Read from the view model in onCreate and passed unchanged to both the case-details and
     * case-completion requests.
     */
    private var caseId: Int = 0
    /**
     * completeCase needs strictly more document ids than this, so at least two: 2 ids pass (2 >
     * 1), 1 id does not.
     */
    private val documentSizeMinimum = 1
    /**
     * disableSecondStepIfNeeded acts only when more than this many steps match PayStub1 or
     * PayStub2, that is at least two.
     */
    private val paystubSizeMinimum = 1

    companion object {

        /**
         * Request code for DocHubItemActivity; onActivityResult reacts only to this code.
         */
        const val DOCSTEPS = 1

        /**
         * Intent extra key; when present, its model replaces the view model's list in setupViews.
         */
        const val DOC_HUB_DATA = "doc_hub_data"
    }

    /**
     * setupViews must run before setupObservers because the observers call
     * checkIfStepsAreComplete, which reads the lateinit docHubData and mDocHubAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.doc_hub_main)
        setupViews()
        caseId = mKIQViewModel.getCaseID()
        getCurrentVehicle()
        getVehicleLockTimeDefault()
        setupObservers()
    }

    /**
     * Stores the vehicle id only when a vehicle in purchase exists; otherwise nothing is saved.
     */
    private fun getCurrentVehicle() {
        val vehicleSub = vehicleInPurchaseProvider.vehicleInPurchase
        vehicleSub?.vehicle?.let {
            mKIQViewModel.saveCurrentVehicleId(it.vehicleId)
        }
    }

    private fun setupObservers() {
        // A successful refresh hides the spinner shown in onActivityResult, replaces docHubData
        // and recomputes progress, button and paystub state.
        mKIQViewModel.uploadDocumentsListResourceHolder.observe(this, Observer { resource ->
            resource.succeeded {
                findViewById<ProgressBar>(R.id.doc_hub_progressCircular).visibility = View.GONE
                docHubData = it
                checkIfStepsAreComplete()
            }
        })
        // A success whose complete_status is false does nothing; only a true status logs the event
        // and navigates.
        mKIQViewModel.poiCompletePayStubCaseHolder.observe(this, Observer {
            it.succeeded {
                if (it.data.complete_status){
                    BrivolioAnalyticsService.getInstance().logEvent("v2_r2g_case_completed")
                    goToScheduler()
                }
            }.failed{
                BrivolioAnalyticsService.getInstance().logEvent("v2_r2g_case_complete_failed")
                FirebaseCrashlytics.getInstance().recordException(Exception(it))
            }
        })
        // Case details feed completeCase, which decides between completing the case and going to
        // the scheduler.
        mKIQViewModel.poiCaseDetailsHolder.observe(this, Observer {
            it.succeeded {
                completeCase(it)
            }.failed {
                FirebaseCrashlytics.getInstance().recordException(Exception(it))
            }
        })
    }

    private fun setupViews() {
        setupToolTipView(findViewById(R.id.doc_hub_parent_exco_tooltip))

        val b = intent
        val extras: Bundle? = b.extras
        docHubData = mKIQViewModel.getDocumentsList()

        if (extras != null) {
            // This extra replaces the view model list before the header and adapter below are
            // built from docHubData.
            docHubData = extras.get(DOC_HUB_DATA) as DocUploadHubResponseModel
        }
        setupHeaderAndSubHeader()
        setupAdapter()
    }

    private lateinit var mDocHubAdapter: DocHubAdapter
    private lateinit var docHubData: DocUploadHubResponseModel
    private var completedSteps: Int = 0

    private fun setupAdapter() {
        findViewById<RecyclerView>(R.id.doc_hub_recylerview).apply {
            layoutManager = LinearLayoutManager(this@DocHubActivity, LinearLayoutManager.VERTICAL, false)
            // Runs before the adapter is assigned, so its notifyDataSetChanged finds no adapter;
            // the disabled flag is instead read when the adapter is built from the same list.
            disableSecondStepIfNeeded(docHubData.data.wizard.sections[0].steps)
            mDocHubAdapter =
                    DocHubAdapter(docHubData.data.wizard.sections[0].steps) { position, clicked ->
                        val step = docHubData.data.wizard.sections[0].steps[position].id
                        val stepState = docHubData.data.wizard.sections[0].steps[position].status
                        // Statuses are compared case-insensitively with the enum names; a clicked
                        // step that is incomplete or complete shows a notice and opens nothing.
                        if(clicked && stepState.equals(DocHubAdapter.StepStatus.incomplete.name, true)) {
                            showSimpleAlertDialog(
                                    title = "Notice",
                                    msg = this@DocHubActivity.getString(R.string.notice_paystub2)
                            )
                            return@DocHubAdapter

                        }else if(clicked && stepState.equals(DocHubAdapter.StepStatus.complete.name, true)) {
                            showSimpleAlertDialog(
                                    title = "Notice",
                                    msg = this@DocHubActivity.getString(R.string.notice_step_completed)
                            )
                            return@DocHubAdapter

                        }
                       // Any other case opens the item screen for this position.
                       this@DocHubActivity.setupIntroSection(position)

                    }.also {
                        adapter = it
                    }
            this@DocHubActivity.findViewById<com.google.android.material.button.MaterialButton>(R.id.doc_hub_button).setOnClickListener{
                if (mKIQViewModel.isR2GFeaturedEnabled()) {
                    getProofOfIncomeCaseDetails()
                } else {
                    goToScheduler()
                }
            }
        }
        // Sets the initial progress and button state from the starting data.
        checkIfStepsAreComplete()
    }

    /**
     * Does nothing when there is no vehicle in purchase; otherwise it opens the web view with the
     * access token, stock number and vehicle id.
     */
    private fun goToScheduler(){
        vehicleInPurchaseProvider.vehicleInPurchase?.vehicle?.let { vehicle ->
            startActivity(
                PurchaseWebViewActivity.createIntent(
                    this,
                    authInfo.access_token,
                    vehicle.stockNumber.toString(),
                    false,
                    true,
                    vehicle.vehicleId
                )
            )
        }
    }

    private fun getProofOfIncomeCaseDetails() {
        mKIQViewModel.poiGetCaseDetails(caseId)
    }

    /**
     * Collects one underwriting document id per survey detail entry. Example: 3 entries and not
     * completed leads to the completion request; 1 entry and not completed does nothing; a
     * completed case goes to the scheduler whatever the count.
     */
    private fun completeCase(caseDetails: POICaseDetailsResponseModel) {
        val docsId = arrayListOf<Any>()
        repeat(caseDetails.data.surveyDetails.size){
            docsId.add(caseDetails.data.surveyDetails.get(it).underwritingDocumentId)
        }
        if (docsId.size > documentSizeMinimum && !caseDetails.data.isCompleted) {
            mKIQViewModel.poiCompletePayStubCase(caseId)
        } else if (caseDetails.data.isCompleted) {
            goToScheduler()
        }
    }

    /**
     * Sends the step, the completedSteps count from the last check and the total step count, then
     * starts the screen with request code DOCSTEPS.
     */
    private fun setupIntroSection(position: Int) {
        docHubData.data.wizard.sections[0].steps.get(position)?.apply {
            let {
                Intent(this@DocHubActivity, DocHubItemActivity::class.java).apply {
                    putExtra("doc_hub_intro_data", it)
                    putExtra("doc_hub_completed_steps", completedSteps)
                    putExtra(
                        "doc_hub_total_steps",
                        docHubData.data.wizard.sections[0].steps.size
                    )
                    startActivityForResult(this, DOCSTEPS)
                }
            }
        }
    }

    /**
     * PayStub2 is disabled while PayStub1's status is incomplete (case-insensitive): "Incomplete"
     * makes it disabled, and "complete" enables it.
     */
    private fun disableSecondStepIfNeeded(stepList : List<WizardStep>) {
        var paystubsFilteredList = stepList.filter { (it.id.equals(DocumentType.PayStub1.name, true)) || (it.id.equals(DocumentType.PayStub2.name, true)) }
        if(paystubsFilteredList.size > paystubSizeMinimum) {
            var firstPaystub = stepList.filter { (it.id.equals(DocumentType.PayStub1.name, true)) }
            var secondPaystub = stepList.filter { (it.id.equals(DocumentType.PayStub2.name, true)) }
            secondPaystub[0].disabled = firstPaystub[0].status.equals(DocHubAdapter.StepStatus.incomplete.name, true)
            findViewById<RecyclerView>(R.id.doc_hub_recylerview).adapter?.notifyDataSetChanged()
        }
    }

    private fun getUpdatedDocHubData() {
        mKIQViewModel.getUploadDocumentsList()
    }

    /**
     * Unlike the click handler, the count uses an exact, case-sensitive match on the status.
     * Example: 3 steps with 2 "complete" shows 2 of 3 and leaves the button alone; 3 of 3 enables
     * it. Nothing here ever disables the button.
     */
    private fun checkIfStepsAreComplete() {
        if(docHubData != null) {
            val stepList =
                docHubData.data.wizard.sections[0].steps
            completedSteps =
                stepList.count { it.status == DocHubAdapter.StepStatus.complete.name }
            setAndShowProgress(
                completedSteps,
                docHubData.data.wizard.sections[0].steps.size
            )
            if (completedSteps == stepList.size) {
                enableButton(true)
            }
            mDocHubAdapter.updateSteps(stepList)
            disableSecondStepIfNeeded(stepList)
        }
    }

    private fun enableButton(boolean: Boolean) {
        findViewById<com.google.android.material.button.MaterialButton>(R.id.doc_hub_button).isEnabled = boolean
    }

    private fun setupHeaderAndSubHeader() {
        // Header and subtitle are left as laid out when the wizard has no header.
        if (docHubData.data.wizard.header != null) {
            findViewById<TextView>(R.id.doc_hub_header).text = docHubData.data.wizard.header!!.title
            findViewById<TextView>(R.id.doc_hub_subtitle).text = docHubData.data.wizard.header!!.subTitle
        }
    }

    /*
    * handle the response from the intro section.
    * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled result or another request code leaves the screen unchanged.
        if (requestCode == DOCSTEPS && resultCode == Activity.RESULT_OK) {
            findViewById<ProgressBar>(R.id.doc_hub_progressCircular).visibility = View.VISIBLE
            // Refreshes the lock time and then requests the list again; the spinner stays until
            // the refresh observer sees a success.
            getVehicleLockTimeDefault()
            getUpdatedDocHubData()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the purchase lock countdown so it does not keep running after the activity is
        // gone.
        purchaseLockCountdownTimer?.cancel()
    }
}
