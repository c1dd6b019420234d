/*
 * Shows a delivery vehicle's progress on a Google map, driven by LiveData from
 * VehicleTrackingMapViewModel. For local deliveries, a runnable that reschedules itself polls for
 * location updates while the fragment is resumed. The hauler and destination observers then redraw
 * the markers and a pulsing circle, and refit the camera to both points. For pickups, the view
 * model is asked once for the pickup destination and the map centers on it. Observers are
 * registered only in onMapReady, after trackVehicleMap is set, and a user pan stops automatic
 * camera fitting until recenterMap is called.
 */
package com.brivolio.brivolio.features.tracker.ui

import android.animation.IntEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.HttpStatusCode
import com.brivolio.brivolio.core.extensions.deliveryType
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.core.utilities.LatLngBoundsBuilder
import com.brivolio.brivolio.core.utilities.LatitudeLongitudeEvaluator
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehicleDeliveryType
import com.brivolio.brivolio.features.tracker.model.HaulerLocationModel
import com.brivolio.brivolio.features.tracker.model.LocationModelInterface
import com.brivolio.brivolio.features.tracker.viewModel.VehicleTrackingMapViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.functions.Consumer

class VehicleTrackingMapFragment: FragmentBase(), OnMapReadyCallback, ValueAnimator.AnimatorUpdateListener, GoogleMap.OnCameraMoveStartedListener {

    override val TAG: String = javaClass.simpleName

    override var fragmentName = "Vehicle Tracking Map Fragment"

    /**
     * Emits Unit whenever the user starts moving the camera by gesture, so observers outside this
     * fragment can react to manual panning.
     */
    val mapCameraMoved = MutableLiveData<Unit>()

    private lateinit var mapFragment: SupportMapFragment

    private lateinit var trackVehicleMap: GoogleMap

    /**
     * Created lazily on first access, so the provider is asked only once per fragment instance.
     */
    internal val viewModel: VehicleTrackingMapViewModel by lazy {   BrivolioViewModelProvider.getViewModel<VehicleTrackingMapViewModel>(this) }

    /**
     * Current hauler marker; each location update replaces it rather than moving it, and its
     * position becomes lastKnownHaulerLatLng for the slide animation.
     */
    private var lastKnownHaulerPositionMarker: Marker? = null

    /**
     * Pulsing circle around the hauler; it is recreated on updates while the pulse animator is not
     * paused, and onAnimationUpdate resizes it.
     */
    private var lastKnownHaulerPulse: Circle? = null

    private var lastDestinationMarker: Marker? = null

    /**
     * Position of the previous hauler marker, which the next marker animates from; it stays null
     * until a second update arrives, so the first marker appears without animation.
     */
    private var lastKnownHaulerLatLng: LatLng? = null

    /**
     * Re-posts mapUpdateRunnable with a delay to make the location polling periodic.
     */
    internal val mapUpdateHandler = Handler()

    /**
     * Set only for local deliveries; for pickups it stays null, so onResume, pauseMapUpdate and
     * the retry button do nothing with it.
     */
    internal var mapUpdateRunnable: Runnable? = null

    /**
     * Set true by each hauler update and false by pauseMapUpdate; adjustMapCamera refits only
     * while it is true.
     */
    private var isProgramaticZoom: Boolean = false

    /**
     * Set by a user camera gesture and cleared by recenterMap; while true, automatic camera
     * fitting is skipped.
     */
    private var isUserZoom: Boolean = false

    private lateinit var markerContentLayout: LinearLayout

    private lateinit var markerTextView: TextView

    private lateinit var customMarkerView: View

    private lateinit var destinationMarkerIcon: ImageView

    /**
     * Drives the pulse, restarting forever in 2000 ms cycles and calling onAnimationUpdate on each
     * frame. It is built lazily on first use, which may be the pause call in onCameraMoveStarted.
     */
    private val vAnimator: ValueAnimator by lazy { ValueAnimator().apply {

        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        setIntValues(0, 200)
        duration = 2000
        setEvaluator(IntEvaluator())
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener(this@VehicleTrackingMapFragment)
    } }

    /**
     * Reused for every new pulse circle; updateHaulerPulseAnimation sets its center, radius and
     * colors before each addCircle.
     */
    private var circleOptions = CircleOptions()

    /**
     * Makes the first camera fit jump instantly, while later fits animate.
     */
    private var isFirstZoom = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vehicle_tracking_map_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must hold a SupportMapFragment with id trackVehicleMap, or the cast throws;
        // onMapReady is called later, once the map is available.
        mapFragment = childFragmentManager.findFragmentById(R.id.trackVehicleMap) as SupportMapFragment
        mapFragment.getMapAsync(this)

        prepareCustomMarkers()

        /* Start the map update logic */
        viewModel.currentVehicle?.let { vehicle ->
            vehicle.deliveryType().let { deliveryType ->
                if (deliveryType == VehicleDeliveryType.Pickup) {
                    // Pickups fetch the destination once; the pickupDestinationLocation observer
                    // then draws the marker and centers the camera.
                    viewModel.updatePickupDestination(vehicle)
                } else if (deliveryType == VehicleDeliveryType.LocalDelivery) {
                    // Polling loop for local deliveries: each run fetches locations, and only a
                    // successful emission schedules the next run after refreshMapEvery. An error
                    // goes to ErrorIgnoringConsumer, so no next run is posted and polling stops
                    // until onResume or the retry button runs it again.
                    mapUpdateRunnable = object : Runnable {
                        override fun run() {
                            viewModel.getLocationUpdatesForVehicle(vehicle.vehicle.purchaseId.toString())
                                .subscribe(
                                    Consumer {
                                        mapUpdateRunnable?.let { mapRunner ->
                                            mapUpdateHandler.postDelayed(mapRunner, BrivolioConstants.refreshMapEvery)
                                        } ?: run { Log.e(TAG, "Unable to run mapUpdateRunnable, it's null!") }
                                    }
                                ,ErrorIgnoringConsumer)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts polling at once on every resume; for pickups the runnable is null and nothing
        // runs.
        mapUpdateRunnable?.run()
    }

    override fun onPause() {
        // Drops any queued poll before the fragment leaves the foreground.
        pauseMapUpdate()
        super.onPause()
    }

    override fun onDestroy() {
        pauseMapUpdate()
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {

        try {
            // A missing or invalid style resource is only logged, and the map keeps its default
            // look.
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireActivity(), R.raw.mapstyle))
        } catch (e: Exception) {
            Log.d("VehicleTrackingScreen", e.localizedMessage)
        }

        trackVehicleMap = googleMap

        try {
            // Keeps the my-location layer off; a SecurityException caused by missing location
            // permission is ignored.
            trackVehicleMap?.isMyLocationEnabled = false

        } catch (e: SecurityException) {
            //no-op
        }

        // Rotation is disabled, so the map stays north-up while the hauler marker rotates by
        // heading.
        trackVehicleMap.uiSettings.apply {
            isRotateGesturesEnabled = false
        }

        val centerOfUS = CameraUpdateFactory.newLatLng(BrivolioConstants.centerOfUS)
        // Start view used until location data arrives.
        trackVehicleMap.moveCamera(centerOfUS)
        // Gestures reach onCameraMoveStarted from here. The observers are set up next, only after
        // trackVehicleMap is assigned, because their handlers use it.
        trackVehicleMap.setOnCameraMoveStartedListener(this)
        // Set up any Observer objects.
        setupObservers()
    }

    /**
     * Scales the pulse radius by the interpolated fraction of the current cycle. With pulseFactor
     * 100 and a fraction of 0.5, the radius becomes 50 meters; a null pulseFactor gives 0.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val v = animation.animatedFraction
        lastKnownHaulerPulse?.run{
            if (this != null) {
                radius = v.toDouble() * (viewModel.pulseFactor.value ?: 0)
            }
        }
    }

    /**
     * Only gestures count, so programmatic moves such as adjustMapCamera's animateCamera never set
     * isUserZoom. A gesture also collapses the pulse to radius 0 and pauses its animator, which
     * stops new pulse circles in the hauler observer.
     */
    override fun onCameraMoveStarted(reason: Int) {
        when(reason) {
            GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE ->{
                mapCameraMoved.value = Unit
                isUserZoom = true
                lastKnownHaulerPulse?.run {
                    if (this != null)
                        radius = 0.0
                }
                vAnimator?.pause()
            }
        }
    }


    /**
     * Undoes a user pan. For local deliveries it resumes the pulse, refits hauler and destination
     * and clears isUserZoom; for pickups it centers on the pickup point at zoom 16.
     */
    fun recenterMap() {
        if(viewModel.deliveryType == VehicleDeliveryType.LocalDelivery) {

            vAnimator?.resume()
            // Changes only the reusable options, so the new radius applies to the next circle
            // created.
            circleOptions.radius((viewModel.pulseFactor.value ?: 0).toDouble())

            val deliveryDestinationLocation = viewModel.deliveryDestinationLocation.value
            val haulerCurrentLocation = viewModel.haulerCurrentLocation.value
            // Without both points no bounds can be built, so the camera does not move and
            // isUserZoom stays true.
            if (deliveryDestinationLocation != null && haulerCurrentLocation != null) {
                val bounds = CameraUpdateFactory.newLatLngBounds(
                    LatLngBoundsBuilder.buildWith(haulerCurrentLocation, deliveryDestinationLocation),
                    BrivolioConstants.zoomBoundsPadding //padding
                )

                // Map padding shrinks the area the bounds must fit into; left and bottom use their
                // own values, top and right share zoomBoundsPadding.
                trackVehicleMap.setPadding(
                    BrivolioConstants.zoomBoundsPaddingLeft, //left
                    BrivolioConstants.zoomBoundsPadding, //top
                    BrivolioConstants.zoomBoundsPadding, //right
                    BrivolioConstants.zoomBoundsPaddingBottom// bottom
                )

                trackVehicleMap.animateCamera(bounds, BrivolioConstants.animationDurationRecenter, null)
                isUserZoom = false
            }

        } else if(viewModel.deliveryType == VehicleDeliveryType.Pickup) {
            // Uses only the response data; a null response or null data leaves the camera
            // unchanged.
            val pickupDestinationLocation = viewModel.pickupDestinationLocation.value?.data
            pickupDestinationLocation?.let {


                val centerOfLocation = CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 16f)
                trackVehicleMap.animateCamera(centerOfLocation)
            }
        }
    }

    private fun prepareCustomMarkers() {
        // Inflated without a parent, so these views are detached and held only by reference.
        customMarkerView = layoutInflater.inflate(R.layout.marker_info_bubble, null)
        markerTextView = customMarkerView.findViewById(R.id.markerInfoBubbleETAText)
        destinationMarkerIcon = customMarkerView.findViewById(R.id.markerInfoBubbleImage)
        markerContentLayout = customMarkerView.findViewById(R.id.markerInfoOrangeBubbleLayout)
    }
    private fun setupObservers() {

        // The fragment itself is the lifecycle owner. Null and false both count as inactive:
        // polling stops, and a bottom alert offers Retry, which restarts the polling runnable, or
        // Cancel, which goes back.
        viewModel.isActiveDelivery.observe(this, Observer { isActiveDelivery ->

            if(isActiveDelivery != null && isActiveDelivery) {
                BrivolioAnalyticsService.getInstance().logEvent("Vehicle Tracking - Active Delivery")
            } else {
                pauseMapUpdate()
                showBottomAlert(BottomAlertDialogFragment.Builder(
                    headerTitle = getString(R.string.vehicle_tracking_no_location_update_alert_header_title).toUpperCase(),
                    title = getString(R.string.vehicle_tracking_no_location_update_alert_secondary_header_title).toUpperCase(),
                    message = getString(R.string.vehicle_tracking_no_location_update_alert_message),
                    primaryAction = BottomAlertDialogFragment.BottomAlertAction(
                        clickListener = object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Restarts polling at once; for pickups the runnable is null and
                                // only the alert closes.
                                mapUpdateRunnable?.run()
                                hideBottomAlert()
                            }
                        }).text(getString(R.string.retry).toUpperCase()),
                    secondaryAction = BottomAlertDialogFragment.BottomAlertAction(
                        clickListener = object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                activity?.onBackPressed()
                            }
                        }).text(getString(R.string.cancel).toUpperCase()))
                )
                BrivolioAnalyticsService.getInstance().logEvent("Vehicle Tracking - Inactive Delivery")
            }

        })

        viewModel.pickupDestinationLocation.observe(this, Observer { location ->
            if(location?.status == HttpStatusCode.Success) {
                // Runs only on Success, drawing the pickup marker and jumping straight to zoom 16
                // without animation.
                location?.data!!.let {
                    this.updateDestinationMarker(it, R.drawable.vending_machine_icon)
                    val centerOfLocation = CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 16f)
                    trackVehicleMap.moveCamera(centerOfLocation)
                }
            }
        })

        // Each hauler update replaces the marker and the pulse rather than moving them, then asks
        // for a camera refit.
        viewModel.haulerCurrentLocation.observe(this, Observer { haulerLocation ->
            if (haulerLocation != null) {

                if (lastKnownHaulerPositionMarker != null) {
                    // Saved before removal so updateLocationMarker can slide the new marker from
                    // the old position.
                    lastKnownHaulerLatLng = lastKnownHaulerPositionMarker?.position
                    lastKnownHaulerPositionMarker?.remove()
                }

                if(lastKnownHaulerPulse != null) {
                    lastKnownHaulerPulse?.run {
                        if (this != null)
                            remove()
                    }

                }

                // Last-mile updates use the larger hauler icon; a null isLastMile counts as not
                // last mile.
                if(viewModel.isLastMile.value != null && viewModel.isLastMile.value!!) {
                    updateLocationMarker(haulerLocation!!, R.drawable.maphaulericon, true, true)
                } else {
                    updateLocationMarker(haulerLocation!!, R.drawable.maphaulericon_small, true, true)
                }

                // A user gesture pauses the animator, so no new pulse is drawn until recenterMap
                // resumes it.
                if (!vAnimator.isPaused) {
                    this.updateHaulerPulseAnimation(haulerLocation)
                }

                // Re-enables fitting after pauseMapUpdate had turned it off.
                isProgramaticZoom = true
                adjustMapCamera()
            }
        })

        // Handle destination location change.
        viewModel.deliveryDestinationLocation.observe(this, Observer { destinationLocation ->
            if(destinationLocation != null) {

                if(viewModel.isLastMile.value != null && viewModel.isLastMile.value!!) {

                    updateDestinationMarker(destinationLocation, R.drawable.yellow_marker)
                } else {
                    updateDestinationMarker(destinationLocation, R.drawable.yellow_marker)
                }

                // Destination changes refit only if an earlier hauler update has already set
                // isProgramaticZoom.
                adjustMapCamera()
            }
        })

    }

    /**
     * Clears isProgramaticZoom, so no refit happens before the next hauler update, and removes any
     * queued poll from the handler.
     */
    internal fun pauseMapUpdate() {
        isProgramaticZoom = false
        mapUpdateRunnable?.run {
            mapUpdateHandler.removeCallbacks(mapUpdateRunnable)
        }
    }

    /**
     * Fits hauler and destination into view only when both values exist, no user gesture is active
     * and a hauler update has enabled fitting.
     */
    private fun adjustMapCamera() {
        val destinationLocation = viewModel.deliveryDestinationLocation.value
        val haulerCurrentLocation = viewModel.haulerCurrentLocation.value
        if (destinationLocation != null && haulerCurrentLocation != null) {
            if(!isUserZoom && isProgramaticZoom) {

                val bounds = CameraUpdateFactory.newLatLngBounds(
                    LatLngBoundsBuilder.buildWith(haulerCurrentLocation, destinationLocation),
                    BrivolioConstants.zoomBoundsPadding //padding
                )

                trackVehicleMap.setPadding(
                    BrivolioConstants.zoomBoundsPaddingLeft, //left
                    BrivolioConstants.zoomBoundsPadding, //top
                    BrivolioConstants.zoomBoundsPadding, //right
                    BrivolioConstants.zoomBoundsPaddingBottom// bottom
                )

                if (isFirstZoom) {
                    trackVehicleMap.moveCamera(bounds)
                    isFirstZoom = false
                }else {
                    trackVehicleMap.animateCamera(bounds, BrivolioConstants.animationDuration, null)
                }

            }
        }
    }

    /**
     * Adds a new marker rotated by the hauler's heading, with a null direction meaning 0 degrees.
     */
    private fun updateLocationMarker(coordinate: HaulerLocationModel, icon: Int, animate: Boolean, saveMarker: Boolean) {
        val newMarkerLatLng = LatLng(coordinate.latitude, coordinate.longitude)
        val newMarker = MarkerOptions().position(newMarkerLatLng)
            .rotation((coordinate.direction ?: 0).toFloat())
            .icon(BitmapDescriptorFactory.fromResource(icon))

        val newHaulerMarker = trackVehicleMap.addMarker(newMarker)

        if (saveMarker) {
            lastKnownHaulerPositionMarker = newHaulerMarker
        }

        if (animate && lastKnownHaulerLatLng != null) {
            // Animates the marker's position from the previous location to the new one over 1000
            // ms, interpolating with LatitudeLongitudeEvaluator; this is skipped on the first
            // update, when no previous position exists.
            val objAnim = ObjectAnimator.ofObject(newHaulerMarker, "position", LatitudeLongitudeEvaluator(), lastKnownHaulerLatLng, newMarkerLatLng)
                .setDuration(1000L)
            objAnim.interpolator = AccelerateDecelerateInterpolator()
            objAnim.start()
        }
    }

    /**
     * Keeps one destination marker by removing the previous one before adding the new one.
     */
    private fun updateDestinationMarker(coordinate: LocationModelInterface, icon: Int) {

        val newMarkerLatLng = LatLng(coordinate.latitude, coordinate.longitude)
        val newMarker = MarkerOptions().position(newMarkerLatLng)
            .icon(BitmapDescriptorFactory.fromResource(icon))

        if (lastDestinationMarker != null) {
            lastDestinationMarker?.run {
                if (this != null)
                    remove()
            }

        }
        lastDestinationMarker = trackVehicleMap.addMarker(newMarker)
    }

    /**
     * Draws a new circle at the hauler with pulseFactor as its starting radius, then starts the
     * shared animator if it is not running; later frames resize only the circle stored in
     * lastKnownHaulerPulse.
     */
    private fun updateHaulerPulseAnimation(coordinate: HaulerLocationModel) {
        val newMarkerLatLng = LatLng(coordinate.latitude, coordinate.longitude)
        circleOptions.center(newMarkerLatLng)
            .radius((viewModel.pulseFactor.value ?: 0).toDouble())
            .strokeColor(getColorFrom(BrivolioConstants.haulerPulseColor))
            .fillColor(getColorFrom(BrivolioConstants.haulerStrokeColor))

        val newHaulerPulse = trackVehicleMap?.addCircle(circleOptions)
        try {
            // The animator is started only once, and later circles join its running cycle; any
            // exception from starting it is only logged.
            if (!vAnimator.isRunning) {
                vAnimator.start()
            }
        }catch (e: Exception){
            Log.d("VehicleTrackingActivity", e.localizedMessage)
        }

        lastKnownHaulerPulse = newHaulerPulse
    }

}
