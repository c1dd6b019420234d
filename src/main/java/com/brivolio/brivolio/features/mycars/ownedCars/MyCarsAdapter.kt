/*
 * Feeds a RecyclerView with MyCarsCardInfoModel items and uses each item's VehiclePurchaseStatus
 * ordinal as the view type, so onCreateViewHolder can build the matching card: two custom card
 * views and one inflated layout. onBindViewHolder fills each card and wires its buttons to the
 * callbacks passed in, so the screen that owns the adapter decides what every tap does. resetData
 * replaces the whole list and redraws all rows, and removeByPurchaseStatus filters through it.
 */
package com.brivolio.brivolio.features.mycars.ownedCars

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.cancelPurchase.CancelPurchaseFlowInterface
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarsCardInfoModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.OwnedVehicle
import com.brivolio.brivolio.features.mycars.ownedCars.model.VehiclePurchaseStatus
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsOPDCardView
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsPostPurchaseCardView
import com.brivolio.brivolio.features.mycars.ownedCars.ui.MyCarsVehicleBasicInfoView

/**
 * The owned cars of My Cars, one card each by purchase state: a delivered car opens its dashboard
 * and offers its loan payments, a placed order opens its details, a purchase in progress can be
 * continued or cancelled.
 */
class MyCarsAdapter(
    private var cars: List<MyCarsCardInfoModel>,
    private val onDeliveredCarClick: (vehicle: OwnedVehicle, index: Int, count: Int) -> Unit,
    private val onOrderPlacedClick: (vehicle: OwnedVehicle) -> Unit,
    private val onContinuePurchaseClick: (vehicle: OwnedVehicle) -> Unit,
    private val onAutopayClick: (vehicle: OwnedVehicle, isAutopayOn: Boolean) -> Unit,
    private val onOneTimePaymentClick: (vehicle: OwnedVehicle) -> Unit,
    private val cancelPurchaseFlow: CancelPurchaseFlowInterface
) : RecyclerView.Adapter<MyCarsAdapter.CarViewHolder>() {

    /**
     * A plain holder; binding looks each view up from itemView every time instead of caching it.
     */
    class CarViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * notifyDataSetChanged rebinds every row without item animations.
     */
    fun resetData(cars: List<MyCarsCardInfoModel>) {
        this.cars = cars
        notifyDataSetChanged()
    }

    /**
     * Drops every card with that status; for example, removing OrderInProgress from [PostPurchase,
     * OrderInProgress] leaves one card.
     */
    fun removeByPurchaseStatus(status: VehiclePurchaseStatus) {
        resetData(cars.filter { it.purchaseStatus != status })
    }

    override fun getItemCount(): Int = cars.size

    /**
     * The ordinal is mapped back with values()[viewType] in onCreateViewHolder, so the view type
     * and the enum order must stay in step.
     */
    override fun getItemViewType(position: Int): Int = cars[position].purchaseStatus.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarViewHolder {
        // The when must cover every VehiclePurchaseStatus, so a new status needs a card here and a
        // branch in onBindViewHolder.
        val view = when (VehiclePurchaseStatus.values()[viewType]) {
            VehiclePurchaseStatus.PostPurchase -> MyCarsPostPurchaseCardView(parent.context)
            VehiclePurchaseStatus.OrderPlaced -> MyCarsOPDCardView(parent.context)
            VehiclePurchaseStatus.OrderInProgress ->
                LayoutInflater.from(parent.context).inflate(R.layout.my_cars_in_progress_card_view, parent, false)
        }
        // Views built in code have no layout params, so full width and wrapped height are set on
        // every card, including the inflated one.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CarViewHolder(view)
    }

    override fun onBindViewHolder(holder: CarViewHolder, position: Int) {
        val car = cars[position]
        val view = holder.itemView
        when (car.purchaseStatus) {
            // The view was created for this same status, so the cast holds, and afterwards view is
            // smart-cast for the listeners below.
            VehiclePurchaseStatus.PostPurchase -> {
                (view as MyCarsPostPurchaseCardView).populateView(car)
                // The position and count are read at tap time, not at bind time; adapterPosition
                // is RecyclerView.NO_POSITION (-1) while the row is being removed.
                view.setOnClickListener { onDeliveredCarClick(car.vehicle, holder.adapterPosition, itemCount) }
                view.findViewById<View>(R.id.bAutoPay).setOnClickListener {
                    // A car without loan info counts as autopay off.
                    onAutopayClick(car.vehicle, car.loanInfo?.isAutopayOn() == true)
                }
                view.findViewById<View>(R.id.bMakePayment).setOnClickListener { onOneTimePaymentClick(car.vehicle) }
            }
            VehiclePurchaseStatus.OrderPlaced -> {
                (view as MyCarsOPDCardView).populateView(car)
                // For a placed order only the whole card is clickable.
                view.setOnClickListener { onOrderPlacedClick(car.vehicle) }
            }
            VehiclePurchaseStatus.OrderInProgress -> {
                // The in-progress card is a plain inflated layout, so its parts are found by id.
                view.findViewById<MyCarsVehicleBasicInfoView>(R.id.myCarsBasicInfoView).populateView(car)
                view.findViewById<View>(R.id.bContinuePurchase).setOnClickListener { onContinuePurchaseClick(car.vehicle) }
                // Cancel does not pass the vehicle; the cancel flow is only told that cancelling
                // has begun.
                view.findViewById<View>(R.id.bCancelPurchase).setOnClickListener { cancelPurchaseFlow.cancelPurchaseProcessStarted() }
            }
        }
    }
}
