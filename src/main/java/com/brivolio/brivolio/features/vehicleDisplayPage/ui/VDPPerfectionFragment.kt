/*
 * Inflates the perfection layout and, once the view exists, fills one text view with the
 * perfection_points string array passed through makeBulletStrings. Other code shows or hides the
 * certified group through shouldShowBrivolioCertified.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.makeBulletStrings

class VDPPerfectionFragment : FragmentBase() {
    override val TAG = javaClass.simpleName
    override var fragmentName = "VDP Perfection Fragment"

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.vdp_perfection_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false

        configureViews()
    }

    /**
     * This uses requireView, so it throws IllegalStateException if called before onCreateView
     * returns or after the view is destroyed. GONE also removes every view in the group from the
     * layout, unlike INVISIBLE.
     */
    fun shouldShowBrivolioCertified(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<Group>(R.id.brivolioCertifiedGroup).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Group>(R.id.brivolioCertifiedGroup).visibility = View.GONE
        }
    }

    /**
     * This runs from onViewCreated, the first point where requireView succeeds.
     */
    private fun configureViews() {
        val pointsArray = resources.getStringArray(R.array.perfection_points)
        val pointsList = pointsArray.toList()
        val perfectionListText: TextView = requireView().findViewById(R.id.perfectionListText)

        perfectionListText.text = pointsList.makeBulletStrings()
    }
}
