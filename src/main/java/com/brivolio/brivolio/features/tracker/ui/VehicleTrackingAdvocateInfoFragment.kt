/*
 * Shows the delivery driver for the currently chosen vehicle's purchase, and lets the user call
 * the driver or dismiss a greeting. Once the view exists, the fragment attaches an observer to the
 * view model's deliveryDriver LiveData and wires click listeners. It then asks the view model to
 * load the driver using the purchase id. Results come back only through that observer, which shows
 * or hides the info and greeting sections. Calls go through the injected permission handler, and
 * every user-facing error is shown as a snackbar anchored to the driver section.
 */
package com.brivolio.brivolio.features.tracker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.PermissionHandlerInterface
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.dataHolder.HttpStatusCode
import com.brivolio.brivolio.core.utilities.svgHelpers.GlideApp
import com.brivolio.brivolio.features.tracker.viewModel.VehicleTrackingAdvocateInfoViewModel
import com.google.android.material.snackbar.Snackbar

import org.koin.android.ext.android.inject

class VehicleTrackingAdvocateInfoFragment : FragmentBase() {

    override val TAG = javaClass.simpleName
    override var fragmentName = "Vehicle Tracking Advocate Info Fragment"

    // Resolved through Koin and registered with the shared factory before the provider hands it out
    private val viewModel: VehicleTrackingAdvocateInfoViewModel by lazy {
        val viewModelBase: ViewModelBase =
            BrivolioViewModelProvider.getKoin().rootScope.get<VehicleTrackingAdvocateInfoViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModelBase)
        // ViewModelProvider.get returns the instance already stored for this fragment if there is
        // one; otherwise it asks the shared factory to create it.
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory)
            .get(VehicleTrackingAdvocateInfoViewModel::class.java)
    }
    /**
     * Koin resolves this lazily, on its first use in makeCall.
     */
    private val permissionHandler: PermissionHandlerInterface by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vehicle_tracking_advocate_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both setup steps call requireView, so they must run here, after onCreateView has
        // returned the inflated layout.
        setupObservers()
        setupClickListeners()

        // If the summary, vehicle or purchaseId is null, no load is requested. The id is passed to
        // the view model as a string.
        this.currentChosenCarProvider.currentVehicleSummary()?.vehicle?.purchaseId?.also {
            viewModel.updateAdvocateInfo(it.toString())
        }
    }

    private fun setupObservers() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed. Any status
        // other than Success, including a null resource, takes the else branch.
        viewModel.deliveryDriver.observe(viewLifecycleOwner, Observer { resource ->
            if (resource?.status == HttpStatusCode.Success) {
                requireView().findViewById<RelativeLayout>(R.id.driverPersonalInfoSection).visibility =
                    View.VISIBLE
                // Each Success emission rechecks the view model flag, so the greeting visibility
                // follows its current value.
                requireView().findViewById<RelativeLayout>(R.id.sayHelloToDriverLayout).visibility =
                    if (viewModel.shouldShowSayHelloToDriver) View.VISIBLE else View.GONE
                requireView().findViewById<TextView>(R.id.sayHelloToDriver).text =
                    viewModel.sayHelloToDriverGreetings
                requireView().findViewById<TextView>(R.id.driverFirstName).text =
                    resource.data!!.firstName
                // Glide shows the placeholder until the image loads, then crops the photo to a
                // circle.
                GlideApp.with(requireActivity()).load(resource.data!!.imageUrl)
                    .placeholder(R.drawable.design_fab_background)
                    .circleCrop().into(requireView().findViewById<ImageView>(R.id.driverPhoto))
            } else {
                // INVISIBLE hides both sections but keeps their layout space.
                requireView().findViewById<RelativeLayout>(R.id.driverPersonalInfoSection).visibility =
                    View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.sayHelloToDriverLayout).visibility =
                    View.INVISIBLE
            }
        })
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageView>(R.id.closeSayHelloFrameIcon).setOnClickListener {
            closeSayHelloToDriverClicked()
        }

        requireView().findViewById<RelativeLayout>(R.id.driverPersonalInfoSection)
            .setOnClickListener {
                // The tap uses whatever driver was last loaded. A missing resource, data or phone
                // becomes an empty string, which makeCall reports as no available number.
                makeCall(viewModel.deliveryDriver.value?.data?.phone ?: "")
            }
    }

    private fun closeSayHelloToDriverClicked() {
        // The section is hidden here directly, so the greeting disappears at once without waiting
        // for a new emission.
        viewModel.closeSayHelloToDriver()
        requireView().findViewById<RelativeLayout>(R.id.sayHelloToDriverLayout).visibility =
            View.GONE
    }

    private fun makeCall(phoneNumber: String) {
        if (phoneNumber.isNotEmpty()) {
            permissionHandler.handlePhoneCall(requireActivity(), phoneNumber)
                .subscribe({}, {
                    showSnackbar(
                        "Sorry, but we need your Phone call permission to contact your driver, please go to \"Settings\" and allow the app to use phone."
                    )
                })
        } else {
            showSnackbar("Sorry, this driver doesn't have an available number.")
        }
    }

    private fun showSnackbar(text: String) {
        // The snackbar is anchored to the driver section, so it appears within this fragment's
        // view.
        val driverInfoSection =
            requireView().findViewById<RelativeLayout>(R.id.driverPersonalInfoSection)
        driverInfoSection?.also {
            Snackbar.make(it, text, Snackbar.LENGTH_LONG).show()
        }
    }
}
