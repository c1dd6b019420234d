/*
 * Shows a bottom sheet with camera, gallery and cancel rows, and reports the user's choice to the
 * host as the string "Camera", "Gallery" or "Cancel" through the listener. The host must assign
 * listener before the sheet can be tapped or dismissed, because every handler calls it.
 */
package com.brivolio.brivolio.features.documentSign.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivolio.brivolio.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AddPhotoBottomDialogFragment : BottomSheetDialogFragment() {
    interface OnButtonClicked {
        fun onButtonClicked(action: String)
    }

    /**
     * Being lateinit, reading it before the host assigns it throws
     * UninitializedPropertyAccessException, so a tap or cancel on an unwired sheet crashes.
     */
    lateinit var listener: OnButtonClicked

    companion object {
        fun newInstance(): AddPhotoBottomDialogFragment = AddPhotoBottomDialogFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
    }

    /**
     * Runs when the sheet is cancelled by back press or an outside tap, and reports the same
     * "Cancel" string as the cancel row so the host handles both alike.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener.onButtonClicked("Cancel")
    }

    /**
     * Called from onViewCreated, so requireView() already has the inflated layout holding the
     * three rows.
     */
    private fun setupClickListeners() {

        requireView().findViewById<TextView>(R.id.addPhotoCamera).setOnClickListener{
            listener.onButtonClicked("Camera")
        }
        requireView().findViewById<TextView>(R.id.addPhotoGallery).setOnClickListener {
            listener.onButtonClicked("Gallery")
        }
        requireView().findViewById<TextView>(R.id.cancelPhoto).setOnClickListener {
            listener.onButtonClicked("Cancel")
        }
    }
}
