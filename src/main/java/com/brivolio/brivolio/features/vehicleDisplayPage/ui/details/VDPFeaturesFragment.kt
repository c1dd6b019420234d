/*
 * Shows a vertical list of vehicle features fed by the VDP view model's featuresData.
 * onViewCreated first registers the observer, then installs an empty FeatureListAdapter. LiveData
 * waits until the view lifecycle is started before delivering, so the adapter exists when results
 * arrive. Successful results are sorted by label and pushed into the adapter, while failures are
 * logged and shown in an error dialog.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui.details

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.vehicleDisplayPage.adapters.FeatureListAdapter
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Features
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel

import kotlinx.android.synthetic.main.vdp_features_fragment.view.*

class VDPFeaturesFragment : FragmentBase() {

    override val TAG = javaClass.simpleName

    override var fragmentName = "VDP Features Fragment"

    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.VDP)
    // Resolved from the VDP scope on first use, which happens in setupObservers.
    private val viewModel: VehicleDisplayPageViewModel by lazy {
        scope.get<VehicleDisplayPageViewModel>()
    }




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.vdp_features_fragment, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shouldLogOnResume = false

        setupObservers()
        configureViews()
    }

    private fun configureViews() {
        requireView().featuresRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().featuresRecyclerView.adapter = FeatureListAdapter(emptyList())
    }

    private fun setupObservers() {
        viewModel.apply {
            // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed
            // and the requireView calls in the callbacks run only while the view exists.
            featuresData.observe(viewLifecycleOwner, Observer {
                it.succeeded {
                    fillFeaturesData(it)
                }.failed {
                    Log.w(TAG, it)
                    showErrorDialog("", it)
                }
            })
        }
    }

    fun fillFeaturesData(data: List<Features>) {
        // An empty list leaves whatever the adapter already shows unchanged.
        if (data.isNotEmpty()) {
            (requireView().featuresRecyclerView.adapter as FeatureListAdapter).updateData(data.sortedBy {
                if (it.label == null) null else it.label
            })
        }
    }

}
