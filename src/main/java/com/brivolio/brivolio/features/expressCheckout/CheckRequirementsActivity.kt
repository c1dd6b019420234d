/*
 * Works out which screen an express-checkout user should see next, based on their verification
 * requirements and dashboard state. onCreate shows a progress bar, asks the view model for
 * identity requirements and registers observers on four view-model resource holders. Each
 * successful result triggers the next request: identity requirements (or, when empty,
 * after-identity requirements), then the dashboard, then sometimes identity verification. The
 * first requirement's case ID is saved before the dashboard is requested. The flow ends by opening
 * document upload, a KIQ screen or the purchase web view; failures hide the progress bar and show
 * an error.
 */
package com.brivolio.brivolio.features.expressCheckout

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Observer

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.PurchaseWebViewActivity
import com.brivolio.brivolio.features.expressCheckout.docUpload.ui.DocUploadIntroActivity
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.DashBoardResponse
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.IdentityVerification
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.Requirement
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardStep
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.KIQIntroActivity
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.KIQQuestionsActivity
import com.brivolio.brivolio.features.expressCheckout.kiq.viewModel.KIQViewModel

import org.koin.android.ext.android.inject

class CheckRequirementsActivity : EXCOBase() {

    override fun getTAG() = CheckRequirementsActivity::class.java.simpleName

    private val mKIQViewModel : KIQViewModel by inject()
    /**
     * Assigned by either requirements observer before the dashboard is requested, so it is set by
     * the time determineNextStep reads it.
     */
    lateinit var requirements: List<Requirement>
    var steps = ArrayList<WizardStep>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgressbar()
        loadRequirements()
        this.setupObservers()
    }

    private fun loadRequirements() {
        mKIQViewModel.getVerificationRequirementsForIdentity()
    }

    private fun setupObservers() {
        this.mKIQViewModel.verificationRequirementsIdentityResourceHolder.observe(this, Observer {
            it.succeeded {
                this.requirements = it.data.requirements
                // An empty identity list moves on to the after-identity requirements instead of
                // the dashboard.
                if (this.requirements.size == 0) {
                    this.getVerificationAfterIdentity()
                } else {
                    // Only the first requirement's case ID is kept; the others are not consulted
                    // here.
                    this.mKIQViewModel.saveCaseID(this.requirements[0].caseID)
                    this.getDashBoard()
                }
            }
            it.failed {
                this.showVerificationRequirementsForIdentityNetworkErrorDialog()
                Log.w(getTAG(), "Verification requirements for identity error message: " + it)
            }
        })

        // Only reached through getVerificationAfterIdentity, after the identity list came back
        // empty.
        this.mKIQViewModel.verificationRequirementsAfterIdentityResourceHolder.observe(this, Observer {
            it.succeeded {
                this.requirements = it.data.requirements
                // An empty list here leaves the decision to the dashboard's next step.
                if (this.requirements.size > 0) {
                    this.mKIQViewModel.saveCaseID(this.requirements[0].caseID)
                }
                this.getDashBoard()
            }
            it.failed {
                this.showVerificationRequirementsForIdentityNetworkErrorDialog()
                Log.w(getTAG(), "Verification requirements after identity error message: " + it)
            }
        })

        // The dashboard result drives all routing, and the progress bar is hidden whether it
        // succeeds or fails.
        this.mKIQViewModel.dashboardResourceHolder.observe(this, Observer {

            it.succeeded {
                this.hideProgressbar()
                this.dashBoardNextStep(it.data)
            }

            it.failed {
                this.hideProgressbar()
                val error = resources.getString(R.string.connect_bank_plaid_error)
                // Unlike the other failures, this alert offers no retry.
                showErrorAlertWithNoAction("Sorry", error)
            } })

        // Answers checkNumberOfAttempts and decides between the two KIQ screens.
        this.mKIQViewModel.identityRequirementsResourceHolder.observe(this,  Observer {
            it.succeeded {
                this.numOfAttemptsNextStep(it.data)
            }
            it.failed {
                this.showVerificationRequirementsForIdentityNetworkErrorDialog()
                Log.w(getTAG(), "KIQ Identity Verification error message: " + it)
            }
        })
    }

    /**
     * Shared by three failing requests, but the retry always re-runs the identity-requirements
     * request. That restarts the whole chain even when the after-identity or identity-verification
     * call was the one that failed.
     */
    private fun showVerificationRequirementsForIdentityNetworkErrorDialog() {
        this.hideProgressbar()
        this.showNetworkError {this.mKIQViewModel.getVerificationRequirementsForIdentity()}
    }

    private fun getVerificationAfterIdentity() {
        this.mKIQViewModel.getVerificationRequirementsAfterIdentity()
    }

    private fun dashBoardNextStep(dashBoardResponse: DashBoardResponse) {
        // Only the first returned step is used.
        val nextStep = this.mKIQViewModel.getNextStep(dashBoardResponse)
        if (nextStep.size > 0) {
            this.determineNextStep(nextStep[0])
        } else {
            // With no steps the activity finishes either way, but the purchase view opens only
            // when a vehicle is in purchase; the error is logged in both cases.
            finish()
            val vehicle = vehicleInPurchaseProvider.vehicleInPurchase?.vehicle
            if (vehicle != null) {
                startActivity(PurchaseWebViewActivity
                    .createIntent(this, authInfo.access_token, vehicle.stockNumber.toString(),
                        clearFlags = true, vehicleId = vehicle.vehicleId))
            }
            Log.e("CheckRequirementsError:", "No Steps Returned From API");
        }
    }

    private fun getDashBoard() {
        this.mKIQViewModel.getDashBoard()
    }

    /**
     * Routing order is: doc upload next means checking requirement types; the id "schedule"
     * finishes and opens the purchase view with clearFlags. Any other step opens the purchase view
     * without finishing, so this screen stays on the back stack.
     */
    private fun determineNextStep(nextStep: WizardStep) {
        val isTrue = this.mKIQViewModel.getDocUploadNext(nextStep)
        if (isTrue) {
            this.getVerificationTypeRequirements(requirements)
        } else if (nextStep.id == "schedule") {
            val vehicle = vehicleInPurchaseProvider.vehicleInPurchase?.vehicle
            if (vehicle != null) {
                finish()
                startActivity(PurchaseWebViewActivity
                    .createIntent(this, authInfo.access_token, vehicle.stockNumber.toString(),
                        clearFlags = true,
                        vehicleId = vehicle.vehicleId))
            }
        } else {
            val vehicle = vehicleInPurchaseProvider.vehicleInPurchase?.vehicle
            // With no vehicle the user stays here with the progress bar already hidden.
            if (vehicle != null) {
                startActivity(PurchaseWebViewActivity
                    .createIntent(this, authInfo.access_token, vehicle.stockNumber.toString(),
                        vehicleId = vehicle.vehicleId))
            }
        }
    }

    private fun numOfAttemptsNextStep(data: IdentityVerification) {
        val hasAnotherAttempt = this.mKIQViewModel.getDoesUserHaveAnotherAttempt(data)
        // True opens the KIQ intro and false opens the questions directly; both finish this
        // activity first.
        if (hasAnotherAttempt) {
            finish()
            startActivity(Intent(this, KIQIntroActivity::class.java))
        } else {
            finish()
            startActivity(Intent(this, KIQQuestionsActivity::class.java))
        }
    }

    private fun checkNumberOfAttempts() {
        this.mKIQViewModel.getIdentityVerification()
    }

    /**
     * Document-upload requirements take priority over KIQ. If neither list has entries, nothing
     * further happens and the user stays on this screen.
     */
    private fun getVerificationTypeRequirements(requirements: List<Requirement>) {
        val docUploadRequirements = this.mKIQViewModel.getVerificationTypeRequirementsList(requirements)
        if (docUploadRequirements.size > 0) {
            finish()
            startActivity(Intent(this, DocUploadIntroActivity::class.java))
        } else {
            val isExtraVerificationRequired =  this.mKIQViewModel.getKIQRequirement(requirements)
            // no verification type requirements so we check the number of attempts
            if (isExtraVerificationRequired.size > 0) {
                this.checkNumberOfAttempts()
            }
        }
    }

}
