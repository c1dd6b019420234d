/*
 * Shows a vehicle's basic details from the VDP-scoped view model. onViewCreated registers an
 * observer on basicsData, then gives the package list a layout manager and an empty adapter. A
 * successful result goes to fillBasicsData, which fills each row, hides the rows whose data is
 * missing, and reveals the packages, options, standard-equipment and window-sticker sections only
 * when they have content. A failed result is logged and shown in an error dialog.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui.details

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.makeBulletStrings
import com.brivolio.brivolio.core.extensions.splitLists
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.WebViewActivity
import com.brivolio.brivolio.features.vehicleDisplayPage.adapters.PackageListAdapter
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Basics
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel

class VDPBasicsFragment : FragmentBase() {
    override val TAG: String = javaClass.simpleName

    override var fragmentName: String = "VDP Basics Fragment"
    private val viewModel: VehicleDisplayPageViewModel by ViewModelScopeProvider.provideScope(ViewModelScope.VDP).inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vdp_basics_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        // LiveData delivers to this observer only once the view lifecycle has started, so
        // configureViews has already run when fillBasicsData first swaps the adapter.
        setupObservers()
        configureViews()
    }

    private fun configureViews(){
        // An empty PackageListAdapter gives the list a valid adapter before data arrives;
        // fillBasicsData swaps it out when installed packages exist.
        requireView().findViewById<RecyclerView>(R.id.packageRecyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.packageRecyclerView).adapter =
            PackageListAdapter(emptyList())
    }

    private fun setupObservers() {
        viewModel.basicsData.observe(viewLifecycleOwner) { basicsData ->
            basicsData
                .succeeded { basics ->
                    fillBasicsData(basics)
                }
                .failed { error ->
                    Log.w(TAG, error)
                    showErrorDialog("", error)
                }
        }
    }

    fun fillBasicsData(basics: Basics) {

        requireView().findViewById<TextView>(R.id.engineTypeText).text = basics.engineDescription

        // Both MPG figures are needed; for example, 22 and 30 give "22 City / 30 Hwy". If either
        // is null, the whole MPG row is hidden.
        if (basics.mpgCity != null && basics.mpgHighway != null) {
            val mpgText = "${basics.mpgCity} City / ${basics.mpgHighway} Hwy"
            requireView().findViewById<TextView>(R.id.mpgText).text = mpgText
        } else {
            requireView().findViewById<LinearLayout>(R.id.mpgLayout).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.exteriorColorText).text = basics.exteriorColor
        requireView().findViewById<TextView>(R.id.interiorColorText).text = basics.interiorColor
        requireView().findViewById<TextView>(R.id.transmissionText).text = basics.transmission
        requireView().findViewById<TextView>(R.id.doorsText).text = basics.doors.toString()
        // A seating value that is null, empty or whitespace-only hides the seating row.
        if (!basics.seating.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.seatingText).text = basics.seating
        } else {
            requireView().findViewById<LinearLayout>(R.id.seatingLayout).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.vinText).text = basics.vin
        requireView().findViewById<TextView>(R.id.stockText).text = basics.stockNumber.toString()

        // The packages header and its first divider are revealed only for a non-null, non-empty
        // list. swapAdapter with false keeps the existing views instead of recycling them
        // immediately.
        basics.poseData.installedPackages?.let { installedPackages ->
            if (installedPackages.isNotEmpty()) {
                requireView().findViewById<View>(R.id.grayLineView).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.packagesText).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.packageRecyclerView).swapAdapter(
                    PackageListAdapter(installedPackages), false)
            }
        }

        val installedOptions = basics.poseData.installedOptions
        // The first divider is set visible by the packages block but hidden again here whenever
        // options are null or empty. Its final state therefore depends on both lists.
        if (!installedOptions.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.grayLineView2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.optionsText).visibility = View.VISIBLE
            // The pair's first half fills the left column and its second half fills the right
            // column, each as bullet text.
            val splitOptions = installedOptions.splitLists()
            requireView().findViewById<TextView>(R.id.optionsLeftListText).text = splitOptions.first.makeBulletStrings()
            requireView().findViewById<TextView>(R.id.optionsRightListText).text = splitOptions.second.makeBulletStrings()
        } else {
            requireView().findViewById<View>(R.id.grayLineView).visibility = View.GONE
        }

        val standardEquipment = basics.poseData.standardEquipment
        // The second divider is shown with options but hidden here when standard equipment is
        // missing. The disclaimer is visible only when standard equipment exists.
        if (!standardEquipment.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.seText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.seListText).text = standardEquipment.makeBulletStrings()
            requireView().findViewById<TextView>(R.id.disclaimerText).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.grayLineView2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.disclaimerText).visibility = View.GONE
        }

        // The window-sticker row is made visible and clickable only for a non-null URL. A click
        // logs the analytics event, then opens the URL in WebViewActivity under the window-sticker
        // title.
        basics.windowStickerUrl?.let { url ->
            requireView().findViewById<LinearLayout>(R.id.windowStickerLayout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.windowStickerLayout).setOnClickListener {
                BrivolioAnalyticsService.getInstance().logEvent("VDP - Vehicle Details Basic - Clicked Window Sticker")
                WebViewActivity.openWebView(
                    context,
                    url.toString(),
                    getString(R.string.window_sticker_webview_title)
                )
            }
        }
    }
}
