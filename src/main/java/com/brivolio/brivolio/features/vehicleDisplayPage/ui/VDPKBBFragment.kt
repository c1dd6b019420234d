/*
 * Shows a KBB section on the vehicle display page only when the user's last saved transfer state
 * is California, and opens a full-screen KBB modal from its learn-more link. After the view is
 * created, onViewCreated reads the state, and checkIfKBBShouldBeShown either hides the section or
 * starts observing the view model's vehicle data. Each successful response that yields a KBB price
 * fills the section and points the link at showKBBModal with that response's data. The view model
 * is fetched lazily from the VDP scope provider on first use.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui

import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.setClickableSpanWithUnderLine
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.searchResultsPage.utils.KBBUtils
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleDisplayPageData
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel

class VDPKBBFragment : FragmentBase() {

    override val TAG = javaClass.simpleName

    /**
     * Assigned in onViewCreated, and both checkIfKBBShouldBeShown and fillData use it, so neither
     * may run before the view is created.
     */
    lateinit var mainKBBView: ConstraintLayout

    override var fragmentName = "VDP Inspection Fragment"

    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.VDP)
    /**
     * Resolved on first access, which here happens only inside setupObservers.
     */
    private val viewModel: VehicleDisplayPageViewModel by lazy { scope.get<VehicleDisplayPageViewModel>() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.kbb_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainKBBView = view.findViewById(R.id.main_kbb_view)
        // If the transfer, its location info or its state is missing, nothing happens: no observer
        // is set and the visibility is left as it is.
        val location = userLocation.lastSavedSoonestTransfer?.locationInfo?.state

        location?.let { checkIfKBBShouldBeShown(it) }
    }

    fun setupObservers() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, and each new
        // emission runs this handler again.
        viewModel.vehicleDisplayData.observe(viewLifecycleOwner, Observer { response ->
            response.succeeded { vdpData ->
                KBBUtils.getKBBPrice(vdpData)?.let {
                    fillData(vdpData)
                }
            }.failed {
                // Failed responses are only logged, and the section stays in whatever state it was
                // in.
                Log.w(TAG, it)
            }
        })
    }

    private fun showKBBModal(vehicleData: VehicleDisplayPageData){
        // Logged on every tap, before the dialog is built.
        BrivolioAnalyticsService.getInstance().logEvent("v2_vdp_kbb_banner_tapped")
        val dialog = KBBModalView(requireContext(), vehicleData) {}
        dialog.setOnCancelListener { it.dismiss() }
        // A fresh LayoutParams replaces the window's attributes to make the dialog fill the
        // screen. The 0.6 dim only takes effect with FLAG_DIM_BEHIND, which is added below.
        val wlp = WindowManager.LayoutParams()
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT

        wlp.dimAmount = 0.6f
        dialog.window?.attributes = wlp
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.show()
    }

    fun fillData (vehicleData: VehicleDisplayPageData){
        mainKBBView.visibility = View.VISIBLE

        shouldLogOnResume = false

        //kbbLearnMore
        requireView().findViewById<TextView>(R.id.kbbLearnMore).text = getString(R.string.kbb_learn_more)

        requireView().findViewById<TextView>(R.id.kbbLearnMore).setClickableSpanWithUnderLine(getString(R.string.kbb_learn_more)) {}

        // The OR keeps the existing paint flags and adds the underline.
        requireView().findViewById<TextView>(R.id.kbbLearnMore).paintFlags =
            requireView().findViewById<TextView>(R.id.kbbLearnMore).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // The listener captures this call's vehicleData, so a later successful emission replaces
        // it with newer data.
        requireView().findViewById<TextView>(R.id.kbbLearnMore).setOnClickListener {
            showKBBModal(vehicleData)
        }
    }

    private fun checkIfKBBShouldBeShown(location: String) {
        // Case-insensitive match on the full name or the abbreviation. For example, "california"
        // and "ca" both show the section, while "Calif." hides it.
        if(location.equals("California", true) || location.equals("CA", true)){
            setupObservers()
        } else {
            mainKBBView.visibility = View.GONE
        }
    }
}
