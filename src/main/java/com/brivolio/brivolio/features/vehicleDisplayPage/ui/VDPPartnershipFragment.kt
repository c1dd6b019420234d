/*
 * Inflates the partnership layout for the vehicle display page and adds no behavior beyond its tag
 * and fragment name.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase

class VDPPartnershipFragment : FragmentBase() {

    override val TAG = javaClass.simpleName

    override var fragmentName = "VDP Partnership"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.vdp_partnership_layout, container, false)
    }
}
