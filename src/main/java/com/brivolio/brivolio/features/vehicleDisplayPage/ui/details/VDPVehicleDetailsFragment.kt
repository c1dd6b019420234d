/*
 * Shows a vehicle's detail sections as tabs and toggles a pre-qualification panel for the user.
 * Each tab swaps its own child fragment into a shared container. The vehicle view model comes from
 * the shared VDP scope, and the finance view model comes from the Koin root scope. onViewCreated
 * registers observers, shows the basics section on a fresh start, and hides the panel before
 * checking credit state. Tabs are built once basicsData reports success, and each finance
 * completion runs the credit check again.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui.details

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.explore.finance.ui.PreQualifiedFragment
import com.brivolio.brivolio.features.finance.viewModel.FinanceViewModel
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.vdp_vehicle_details_fragment.*
import org.koin.android.ext.android.getKoin

class VDPVehicleDetailsFragment : FragmentBase() {

    override val TAG = javaClass.simpleName
    private lateinit var preQualifiedFragment: PreQualifiedFragment


    override var fragmentName: String = "VDP Vehicle Details Fragment"
        private set



    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.VDP)
    /**
     * Lazy, so the scope lookup happens on first access rather than at construction.
     */
    private val viewModel: VehicleDisplayPageViewModel by lazy { scope.get<VehicleDisplayPageViewModel>() }
    private val financeViewModel: FinanceViewModel by lazy { getKoin().rootScope.get<FinanceViewModel>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.vdp_vehicle_details_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        setupObservers()
        // After recreation the child FragmentManager restores the section that was showing, so
        // adding basics again would stack a second copy.
        if (savedInstanceState == null) {
            transactFragment(VDPBasicsFragment())
        }

        // The non-null cast throws if that id does not hold a PreQualifiedFragment. The panel
        // starts hidden and checkForCreditState decides whether to reveal it. This lateinit must
        // be set before any credit check runs; the observers above deliver only once the view
        // lifecycle has started.
        preQualifiedFragment = childFragmentManager.findFragmentById(R.id.preQualifiedFragment) as PreQualifiedFragment
        preQualifiedFragment.view?.visibility = View.GONE
        checkForCreditState()

    }

    private fun showBasicsFragment() {
        BrivolioAnalyticsService.getInstance()
                .logEvent("VDP - Vehicle Details - Clicked Basic")
        transactFragment(VDPBasicsFragment())
    }

    private fun showFeaturesFragment() {
        BrivolioAnalyticsService.getInstance()
                .logEvent("VDP - Vehicle Details - Clicked Features")
        transactFragment(VDPFeaturesFragment())
    }

    private fun showWarrantyFragment() {
        BrivolioAnalyticsService.getInstance()
                .logEvent("VDP - Vehicle Details - Clicked Warranty")
        transactFragment(VDPWarrantyFragment())
    }

    /**
     * Each switch replaces the container content and is recorded on the child back stack.
     */
    private fun transactFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    private fun setupObservers() {
        // On success the tabs are built; on failure the message is logged and shown in a dialog
        // with an empty title.
        viewModel.basicsData.observe(viewLifecycleOwner, Observer { holder ->
            holder.succeeded {
                setUpTabs()
            }.failed { message ->
                Log.w(TAG, message)
                showErrorDialog("", message)
            }
        })

        viewModel.financeComplete.observe(viewLifecycleOwner, Observer {
            checkForCreditState()
        })
    }

    /**
     * Basics and Warranty are always added, and Features only when the view model allows it. For
     * example, if shouldShowFeaturesTab returns false the tabs are Basics, Warranty. The listener
     * is attached last, so TabLayout's automatic selection of the first added tab does not trigger
     * a second basics transaction.
     */
    fun setUpTabs() {
        vdpTabLayout.addTab(vdpTabLayout.newTab().setText(R.string.vdp_details_basics))
        if (viewModel.shouldShowFeaturesTab()) {
            vdpTabLayout.addTab(vdpTabLayout.newTab().setText(R.string.vdp_details_features))
        }
        vdpTabLayout.addTab(vdpTabLayout.newTab().setText(R.string.vdp_details_warranty))
        vdpTabLayout.addOnTabSelectedListener(TabSelectedListener())
    }

    /**
     * Logged-out users always see the panel. For logged-in users it is hidden when the credit
     * status has a finance policy and shown when that policy is null. A failed status leaves
     * visibility unchanged.
     */
    private fun checkForCreditState() {
        if (!isLoggedIn()) {
            preQualifiedFragment.view?.visibility = View.VISIBLE
        } else {
            financeViewModel.creditStatus.observe(viewLifecycleOwner, Observer {
                it.succeeded { creditStatusResponse ->
                    if (creditStatusResponse.financePolicy != null) {
                        preQualifiedFragment.view?.visibility = View.GONE
                    } else {
                        preQualifiedFragment.view?.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     * Finds the section by comparing the tab's text with the string resources, so a tab with any
     * other text does nothing.
     */
    inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val name = tab?.text
            if (name == getText(R.string.vdp_details_basics)) {
                showBasicsFragment()
            } else if (name == getText(R.string.vdp_details_features)) {
                showFeaturesFragment()
            } else if (name == getText(R.string.vdp_details_warranty)) {
                showWarrantyFragment()
            }
        }

        /**
         * Reselecting or leaving a tab is ignored, so tapping the current tab does not reload its
         * section.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
    }

}
