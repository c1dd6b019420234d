/*
 * Hosts the tracking map and the driver info panel as child fragments, plus a recenter button.
 * Each time the view is created, fresh instances of both children are put into their containers.
 * Later the map's camera-moved LiveData is observed, and any emission shows the button. Pressing
 * the button hides it again and asks the map to recenter. That observation depends on
 * onViewCreated having already assigned the map fragment.
 */
package com.brivolio.brivolio.features.tracker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.google.android.material.button.MaterialButton

class VehicleTrackingFragment : FragmentBase() {

    private lateinit var trackVehicleMapFragment: VehicleTrackingMapFragment
    private lateinit var advocateInfoFragment: VehicleTrackingAdvocateInfoFragment

    override val TAG = javaClass.simpleName
    override var fragmentName = "Vehicle Tracking Fragment"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.track_my_car, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both replacements go into one transaction, so the two children are attached together.
        childFragmentManager.beginTransaction().apply {
            trackVehicleMapFragment = VehicleTrackingMapFragment()
            advocateInfoFragment = VehicleTrackingAdvocateInfoFragment()

            replace(R.id.trackVehicleMapFragmentContainer, trackVehicleMapFragment)
            replace(R.id.driverPersonalInfoFragmentContainer, advocateInfoFragment)
            commit()
        }

        setupClickListeners()
    }

    /**
     * onViewCreated runs before this callback, so the lateinit map fragment is already assigned
     * here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The emitted value is ignored; any camera move reveals the button.
        trackVehicleMapFragment.mapCameraMoved.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<MaterialButton>(R.id.recenterButton).visibility = View.VISIBLE
        })
    }

    private fun setupClickListeners() {
        requireView().findViewById<MaterialButton>(R.id.recenterButton).setOnClickListener {
            recenterButtonClicked()
        }
    }

    private fun recenterButtonClicked() {
        // The button stays hidden until the next camera move emission shows it again.
        requireView().findViewById<MaterialButton>(R.id.recenterButton).visibility = View.INVISIBLE
        trackVehicleMapFragment.recenterMap()
    }
}
