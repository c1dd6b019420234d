/*
 * Builds the dealer-search screen from the current vehicle summary's make. The make is formatted
 * into the title and into the recalls_dealer_google_maps_url string that the search button opens
 * as a web page. The call button dials through the dialAdvocatesPhone extension, and nothing else
 * reads or changes state.
 */
package com.brivolio.brivolio.features.warranty.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.core.utilities.MiscUtilities

/**
 * Where the current car's factory warranty repairs are done: a dealer of its make, found on the
 * map, or through us on the phone.
 */
class FindDealerFragment : FragmentBase() {

    override val TAG: String = javaClass.simpleName

    override val fragmentName: String = "Warranty Find Dealer"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.find_dealer_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no current car or no make the empty string is used, so the title and the URL are
        // formatted with nothing in the make's place.
        val make = currentChosenCarProvider.currentVehicleSummary()?.vehicle?.make ?: ""
        view.findViewById<TextView>(R.id.findDealerTitleTextView).text = getString(R.string.warranty_find_dealer_title, make)
        view.findViewById<Button>(R.id.searchDealersButton).setOnClickListener {
            // The make captured when the view was created is used, even if the current car changes
            // before the tap.
            MiscUtilities.openWebPage(getString(R.string.recalls_dealer_google_maps_url, make), requireContext())
        }
        view.findViewById<Button>(R.id.callUsButton).setOnClickListener {
            requireContext().dialAdvocatesPhone()
        }
    }
}
