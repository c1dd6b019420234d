/*
 * Helpers for config-driven modals. showModalDialog builds a ModalDialogView, sizes and dims its
 * window, and finishes the host activity when the dialog is cancelled. checkifDialogHasBeenSeen
 * asks the view model for a modal and passes it to ModalActivity.
 */
package com.brivolio.brivolio.features.modals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.WindowManager

import com.brivolio.brivolio.features.config.Modal
import com.brivolio.brivolio.features.expressCheckout.ModalCTAEnum
import com.brivolio.brivolio.features.modals.models.ModalDialogViewModel

import java.util.Locale

class ModalUtilities {

    companion object {
        fun showModalDialog(modal: Modal, context: Activity, modalDialogViewModel: ModalDialogViewModel, attributes: WindowManager.LayoutParams, listener: (ModalCTAEnum) -> Unit) {
            val dialog = ModalDialogView(context, modal, modalDialogViewModel, listener)
            // Cancelling by back press or an outside touch finishes the host activity. Dismissing
            // through a button or the close icon does not.
            dialog.setOnCancelListener {
                context.finish()
            }
            val layoutParams = modalDialogViewModel
                    .getLayoutParams(modal.modalType.toLowerCase(Locale.getDefault()), attributes)
            dialog.show()
            // Window attributes come from the view model, chosen by the lowercased modalType, and
            // are applied after show with a 0.6 dim.
            layoutParams.dimAmount = 0.6f
            dialog.window?.attributes = layoutParams
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        }

        fun pxFromDp(context: Context, dp: Float): Float {
            // For example, 16 dp at density 3.0 gives 48 px.
            return dp * context.resources.displayMetrics.density
        }

        fun checkifDialogHasBeenSeen(context: Context?, modalDialogViewModel: ModalDialogViewModel, modalId: String) {
            modalDialogViewModel.run {
                // A non-null result starts ModalActivity with its id as the "modalId" extra. A
                // null result, or a null context, starts nothing.
                checkIfModalHasBeenSeen(modalId)?.let {
                    val intent = Intent(context, ModalActivity::class.java)
                    intent.putExtra("modalId", it.id)
                    context?.startActivity(intent)
                }
            }
        }
    }
}
