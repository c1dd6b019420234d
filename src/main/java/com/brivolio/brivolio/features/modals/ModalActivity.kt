/*
 * Shows a configured modal inside its own Activity. onCreate obtains the view model, then looks up
 * the modal whose id arrives in the launching intent, logs an analytics event and shows the modal.
 * When the user picks an action, the chosen CTA is written into the activity result and the
 * activity finishes. Callers read the choice from the result intent.
 */
package com.brivolio.brivolio.features.modals

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.features.config.Modal
import com.brivolio.brivolio.features.expressCheckout.ModalCTAEnum
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel

open class ModalActivity : AppCompatActivity() {

    private lateinit var modalDialogViewModel: ModalDialogViewModel

    companion object {
        const val MODAL_ID = "modalId"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        modalDialogViewModel = BrivolioViewModelProvider.getViewModel(this)

        loadAndShowDialog()
    }

    open fun loadAndShowDialog() {
        this.intent.extras?.let {
            // A missing id becomes an empty string. If getModal returns null, nothing is shown and
            // the activity does not finish.
            val modalId = it.getString(MODAL_ID, "")
            val modal:Modal? = modalDialogViewModel.getModal(modalId)
            modal?.let { modal ->
                BrivolioAnalyticsService.getInstance().logEvent("covid_modal_displayed", mapOf("modal_id" to (modal.id)))
                this.showModalDialog(modal)
            }
        }
    }

    protected fun showModalDialog(modal: Modal) {
        val winParams = window.getAttributes()
        ModalUtilities.showModalDialog(modal, this, modalDialogViewModel, winParams) { cta ->
            val result = Intent()
            when (cta) {
                ModalCTAEnum.CTA1 -> {
                    result.putExtra("cta_result", ModalCTAEnum.CTA1.id)
                    setResult(Activity.RESULT_OK, result)
                }
                ModalCTAEnum.CTA2 -> {
                    result.putExtra("cta_result", ModalCTAEnum.CTA2.id)
                    setResult(Activity.RESULT_OK, result)
                }
                ModalCTAEnum.Close -> {
                    // This branch puts the enum value itself into the extra, while the CTA1 and
                    // CTA2 branches put its id.
                    result.putExtra("cta_result", ModalCTAEnum.Close)
                    setResult(Activity.RESULT_OK, result)
                }
                else -> {
                    // Any other CTA returns RESULT_OK with no extra.
                    setResult(Activity.RESULT_OK)
                }
            }
            finish()
        }
    }

}
