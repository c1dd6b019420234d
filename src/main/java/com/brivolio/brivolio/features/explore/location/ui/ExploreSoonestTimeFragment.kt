/*
 * Shows the soonest pickup and delivery times for the user's location, in a view sized to fill the
 * screen below the action bar and status bar. On resume it chooses a source: a zip-code lookup
 * when the stored zip is set, an IP lookup when there is neither a zip nor a saved transfer, and
 * otherwise the saved transfer. Results from the view model reach the screen through the observer
 * set up in onActivityCreated, which calls updateViews. updateViews stores each transfer it shows
 * in userLocation, so failed responses can fall back to it. Tapping the location or either time
 * view opens UpdateLocationActivity.
 */
package com.brivolio.brivolio.features.explore.location.ui

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.cache.AppFootmarkInterface
import com.brivolio.brivolio.core.customViews.BrivolioSoonestTimeView
import com.brivolio.brivolio.core.dataHolder.HttpStatusCode
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.features.explore.location.models.LocationInfo
import com.brivolio.brivolio.features.explore.location.models.SoonestTransfer
import com.brivolio.brivolio.features.explore.location.models.TransferData
import com.brivolio.brivolio.features.explore.location.view_model.ExploreSoonestTimeViewModel

import org.koin.android.ext.android.inject

class ExploreSoonestTimeFragment : FragmentBase() {

    override val TAG = this.javaClass.simpleName
    override var fragmentName : String = "Explore Soonest Time Fragment"

    /**
     * Request code sent with every startActivityForResult call made by the click listeners.
     */
    private val LOCATION_REQUEST = 12

    private val appFootmark: AppFootmarkInterface by inject()

    // The view model is registered with the shared factory before being resolved for this fragment
    private val viewModel: ExploreSoonestTimeViewModel by lazy {
        val provider = BrivolioViewModelProvider
        provider.viewModelFactory.addViewModel(provider.getKoin().rootScope.get<ExploreSoonestTimeViewModel>())
        // Because of the lazy delegate, the first access (in setupObservers) does the
        // registration. ViewModelProvider returns the same instance for this fragment on later
        // lookups.
        ViewModelProvider(this, provider.viewModelFactory).get(ExploreSoonestTimeViewModel::class.java)
    }

    /**
     * Inflates the fragment's [XML Layout](R.layout).
     *
     * @param inflater instance used to populate [XML][R.layout]
     * @param container parent view the layout is attached to
     * @param savedInstanceState previously saved state
     * @return the inflated [view][View]
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.explore_soonest_time_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val layoutParams = view?.layoutParams
        layoutParams?.run {
            // Height is the screen height minus the action bar and status bar spacing. For
            // example, a 1920 px screen with 112 px and 48 px dimensions gives 1760 px.
            height = displayMetrics.heightPixels -
                    resources.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) -
                    resources.getDimensionPixelSize(R.dimen.material_layout_vertical_spacing_status_bar)
        }
        // Assigning the params back makes the view lay out again with the new height. If the view
        // has no params, null is assigned and nothing changes.
        view?.layoutParams = layoutParams
        // Observers are attached here, after the view exists and before onResume. This lets them
        // use viewLifecycleOwner and catch the results of the requests started in onResume.
        setupObservers()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        shouldLogOnResume = false

        // A non-empty zip always takes priority over a saved transfer. For example, zip "" with no
        // saved transfer leads to the IP lookup, while zip "12345" leads to the zip lookup even if
        // a transfer was saved.
        if(userLocation.lastSavedSoonestTransfer == null && appFootmark.zip.isEmpty()) {
            viewModel.getSoonestTransferByIp()
        }
        else if (appFootmark.zip.isNotEmpty()) {
            viewModel.getSoonestTransferByZip(appFootmark.zip)
        }
        else {
            updateViews(userLocation.lastSavedSoonestTransfer)
        }

    }

    private fun updateViews(lastSoonestTransfer: SoonestTransfer?) {
        lastSoonestTransfer?.apply {
            // Saving the transfer here makes it the fallback for later resumes and for failed
            // responses in the observer.
            userLocation.lastSavedSoonestTransfer = this
            updateLocation(locationInfo)
            updatePickUp(transferInfo?.pickup)
            // Delivery time prefers deliveryInfo and uses directDelivery when that is null. If
            // both are null, the delivery view keeps its previous content.
            val deliveryInfo = transferInfo?.deliveryInfo ?: transferInfo?.directDelivery
            updateDelivery(deliveryInfo)
        }
    }

    private fun updateLocation(locationInfo: LocationInfo?) {
        locationInfo?.apply {
            // Shown as city and state joined by a comma, e.g. "Austin, TX".
            view!!.findViewById<TextView>(R.id.locationEntryTextView).text = String.format("%s, %s", city, state)
        }
    }

    private fun updatePickUp(pickUpInfo: TransferData?) {
        pickUpInfo?.apply {

            view!!.findViewById<BrivolioSoonestTimeView>(R.id.soonestTimeViewPickUp).updateView(utcDateTime)
            view!!.findViewById<TextView>(R.id.tvPickUpVendingMachine)
                    .text = String.format("%s, %s", this.route.locationCity, this.route.locationState)
            // Once a pickup exists, the nearest label, location and icon are revealed. The italic
            // sub text is hidden with INVISIBLE, so it still keeps its space in the layout.
            view!!.findViewById<TextView>(R.id.tvPickUpNearest).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvPickUpVendingMachine).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivPlaceIcon).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvItalicSubText).visibility = View.INVISIBLE
        }
    }

    private fun updateDelivery(transferData: TransferData?) {
        transferData?.apply {
            view!!.findViewById<BrivolioSoonestTimeView>(R.id.soonestTimeViewDelivery).updateView(utcDateTime)
        }
    }
    /**
     * Subscribes to the view model's soonest transfer data using [Observer] pattern,
     * attached to the fragment's view [LifecycleOwner]
     */
    private fun setupObservers() {
        viewModel.soonestTransfer.observe(viewLifecycleOwner, Observer<ResourceHolder<SoonestTransfer>>{ transfer ->

            when(transfer?.status) {
                // On success with null data the views stay as they are. Any other status,
                // including a null resource, redraws the saved transfer, which does nothing when
                // none has been saved.
                HttpStatusCode.Success -> transfer?.data?.let { updateViews(it) }
                else -> { updateViews(userLocation.lastSavedSoonestTransfer) }
            }
        })
    }
    /**
     * Sets click listeners on the location and soonest time views
     * that open [UpdateLocationActivity]
     */
    fun setupClickListeners() {

        // All four listeners open the same activity with the same false argument and the same
        // request code.
        view!!.findViewById<TextView>(R.id.locationEntryTextView).setOnClickListener {
            val intent = UpdateLocationActivity.createIntent(requireContext(), false)
            startActivityForResult(intent, LOCATION_REQUEST)
        }
        view!!.findViewById<ImageView>(R.id.ivEditLocation).setOnClickListener {
            val intent = UpdateLocationActivity.createIntent(requireContext(), false)
            startActivityForResult(intent, LOCATION_REQUEST)
        }

        view!!.findViewById<BrivolioSoonestTimeView>(R.id.soonestTimeViewDelivery).setOnClickListener {
            val intent = UpdateLocationActivity.createIntent(requireContext(), false)
            startActivityForResult(intent, LOCATION_REQUEST)
        }

        view!!.findViewById<BrivolioSoonestTimeView>(R.id.soonestTimeViewPickUp).setOnClickListener {
            val intent = UpdateLocationActivity.createIntent(requireContext(), false)
            startActivityForResult(intent, LOCATION_REQUEST)
        }

    }

}
