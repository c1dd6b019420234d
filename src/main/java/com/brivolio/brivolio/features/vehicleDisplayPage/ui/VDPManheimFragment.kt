/*
 * A DialogFragment whose content is vdp_manheim_dialog, inflated in onCreateView. The only
 * interaction wired is manheimDialogButton, which dismisses the dialog, and the fragment holds no
 * state or arguments.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brivolio.brivolio.R

/**
 * The dialog that tells what partner inventory is; its button closes it.
 */
class VDPManheimFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vdp_manheim_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.manheimDialogButton).setOnClickListener { dismiss() }
    }
}
