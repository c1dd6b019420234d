/*
 * Shows vehicle search results as cards in a RecyclerView and keeps the backing list and the row
 * notifications in step. Callers change the list through addItems, addItem, removeItem, clearItems
 * and resetItem, and each change is followed by the matching RecyclerView notification.
 * onBindViewHolder passes the vehicle at a position to ViewHolder.onBind, which fills in the text,
 * inventory tag, favourite icon, discount layout, promo banner, financing view and image, and
 * wires up touch and click handling. Discount availability is read from discountInfoProvider on
 * every bind. The restricted-discount flag is cached in the adapter and changed only through
 * changeRestrictedState.
 */
package com.brivolio.brivolio.features.searchResultsPage.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.animations.ScaleAnimator
import com.brivolio.brivolio.core.cache.DiscountInfoProviderInterface
import com.brivolio.brivolio.core.customViews.VehicleFinancingView
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.extensions.asFormattedMiles
import com.brivolio.brivolio.core.extensions.getPriorityTag
import com.brivolio.brivolio.core.extensions.hide
import com.brivolio.brivolio.core.extensions.invisible
import com.brivolio.brivolio.core.extensions.isBrivolioCertified
import com.brivolio.brivolio.core.extensions.isManheimInventory
import com.brivolio.brivolio.core.extensions.isPartnerInventory
import com.brivolio.brivolio.core.extensions.isPopularType
import com.brivolio.brivolio.core.extensions.show
import com.brivolio.brivolio.core.extensions.usFormat
import com.brivolio.brivolio.core.extensions.visible
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.core.utilities.svgHelpers.GlideApp
import com.brivolio.brivolio.features.cms.cache.CMSAPPInfoInterface
import com.brivolio.brivolio.features.searchResultsPage.models.SearchResultVehicle
import com.brivolio.brivolio.features.searchResultsPage.ui.SearchResultsPromoBadgeView
import com.brivolio.brivolio.features.searchResultsPage.utils.ResultDiffUtilCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The constructor's resultList is mutated in place by every add, remove and clear, so the caller's
 * list reference sees the same changes. clickListener receives the vehicle and its position.
 * favClickListener, if set, receives the stock number, the image and the favourite state as it was
 * before the tap.
 */
class SearchResultsAdapter(
        private val resultList: MutableList<SearchResultVehicle>,
        val clickListener: (SearchResultVehicle, Int) -> Unit,
        private val cmsInfoProvider: CMSAPPInfoInterface,
        private val discountInfoProvider: DiscountInfoProviderInterface,
        private val shouldShowOverlay: Boolean = false,
        val favClickListener: ((String, String, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<SearchResultsAdapter.ViewHolder>() {

    /**
     * Read once from the provider at construction and overwritten only by changeRestrictedState.
     * onBind reads it to pick between the restricted and unrestricted discount layouts.
     */
    private var isDiscountRestrictedState = false

    init {
        this.isDiscountRestrictedState = discountInfoProvider.isDiscountRestrictedState()
    }

    /**
     * Appends a page of results and animates only the inserted rows through DiffUtil. A null list
     * throws at the non-null assertion before anything is changed.
     */
    fun addItems(list: List<SearchResultVehicle>?) {
        val newList = ArrayList<SearchResultVehicle>().apply {
            addAll(this@SearchResultsAdapter.resultList)
            addAll(list!!)
        }

        // The callback is given the live resultList, so the diff must be calculated before the new
        // items are appended to it. Otherwise both sides would hold the same contents and no
        // inserts would be dispatched.
        val diffs = DiffUtil.calculateDiff(ResultDiffUtilCallback(this.resultList, newList))

        // The list is updated before dispatching, so the adapter already reports the new count
        // when RecyclerView handles the insert events.
        this.resultList.addAll(list!!)
        diffs.dispatchUpdatesTo(this)
    }

    /**
     * Clears every row at once with a full refresh rather than per-item removal events.
     */
    fun clearItems() {
        this.resultList.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends one vehicle at the end. With 3 items, the new one goes to index 3 and
     * notifyItemInserted(3) is sent. A null vehicle throws.
     */
    fun addItem(vehicle: SearchResultVehicle?) {
        resultList.add(vehicle!!)
        notifyItemInserted(resultList.size - 1)
    }

    private var mOnAttach = true
    private var mDuration = 150L

    /**
     * Removes the last row. With 5 items, index 4 is removed and the size becomes 4, so
     * notifyItemRemoved(4) names the removed index. An empty list throws.
     */
    fun removeItem() {
        resultList.removeAt(resultList.size - 1)
        notifyItemRemoved(resultList.size)
    }

    /**
     * Returns null only for NO_POSITION. Any other index outside the list throws from get.
     */
    fun getItem(position: Int): SearchResultVehicle? {
        return if (position != RecyclerView.NO_POSITION) resultList.get(position)
        else null
    }

    /**
     * Finds the first row whose stock number, as a string, equals stockNumber, then updates its
     * favourite flag and rebinds it. indexOfFirst returns -1 when nothing matches, which equals
     * RecyclerView.NO_POSITION, so an unknown stock number changes nothing.
     */
    fun resetItem(stockNumber: String, isFavorited: Boolean) {
        val index = resultList.indexOfFirst { it.stockNumber.toString() == stockNumber }
        if (index != RecyclerView.NO_POSITION) {
            resultList.get(index).favorited = isFavorited
            notifyItemChanged(index)
        }
    }

    /**
     * Sends no notification, so rows already on screen keep their old discount layout until they
     * are bound again.
     */
    fun changeRestrictedState(isRestricted: Boolean) {
        this.isDiscountRestrictedState = isRestricted
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.search_result_item, parent, false))
    }

    override fun getItemCount(): Int {
        return resultList.size
    }

    /**
     * The row click listener captures the position given at bind time, while the container
     * listener in onBind reads adapterPosition when the click happens.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(resultList[position])
        holder.itemView.setOnClickListener {
            clickListener.invoke(resultList[position], position)
        }
    }

    /**
     * Looks up every child view once per inflated row, so recycled holders reuse these references
     * for each bind.
     */
    inner class ViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val srpResultCardView = itemView.findViewById<CardView>(R.id.srpResultCardView)
        val srpResultContainer = itemView.findViewById<ConstraintLayout>(R.id.srpResultContainer)
        val ivCar = itemView.findViewById<ImageView>(R.id.ivCar)
        val tvMakeModel = itemView.findViewById<TextView>(R.id.tvMakeModel)
        val tvTrim = itemView.findViewById<TextView>(R.id.tvTrim)
        val dollarSign = itemView.findViewById<TextView>(R.id.dollarSign)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        val tvMiles = itemView.findViewById<TextView>(R.id.tvMiles)
        val tvIncludeDiscountsAmount = itemView.findViewById<TextView>(R.id.tvIncludeDiscountsAmount)
        val tvDeliveryDate = itemView.findViewById<TextView>(R.id.tvDeliveryDate)
        val ivLike = itemView.findViewById<ImageView>(R.id.ivLike)
        val overlayView = itemView.findViewById<LinearLayout>(R.id.overlayLayout)
        val ivPurchasePending = itemView.findViewById<ImageView>(R.id.ivPurchasePending)
        val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
        val vehicleFinancingView = itemView.findViewById<VehicleFinancingView>(R.id.vehicleFinancingView)
        val viewPartner = itemView.findViewById<View>(R.id.viewPartner)
        val wholeBFDiscountBadgeContainer: ConstraintLayout = itemView.findViewById(R.id.bfDiscountBadgeContainer)
        val noRestrictionBFDiscountContainer: ConstraintLayout = itemView.findViewById(R.id.noRestrictionBFDiscountContainer)
        val restrictedBFDiscountContainer: ConstraintLayout = itemView.findViewById(R.id.restrictedBFDiscountContainer)
        val promoBadgeView: SearchResultsPromoBadgeView = itemView.findViewById(R.id.srpPromoBannerView)
        val tvBfStrikeDiscountTitle: TextView = itemView.findViewById(R.id.tvBfStrikeDiscountTitle)
        val tvStrikeDiscountPriceTitle: TextView = itemView.findViewById(R.id.tvStrikeDiscountPriceTitle)
        val tvStrikeDiscountPrice: TextView = itemView.findViewById(R.id.tvDiscountPriceAmount)
        val tvBfDiscountTitle: TextView = itemView.findViewById(R.id.tvBfDiscountTitle)
        val tvDiscountPrice: TextView = itemView.findViewById(R.id.tvDiscountPrice)
        val tvPriceStrike: TextView = itemView.findViewById(R.id.tvPriceStrike)
        val bfSnowflakesGroup: Group = itemView.findViewById(R.id.bfSnowflakesGroup)

        /**
         * Every bind sets each view's visibility and content explicitly, because a recycled holder
         * still carries the state of the previous vehicle.
         */
        fun onBind(result: SearchResultVehicle) {
            // Year and make go on the first line and the model on the second. For example, 2018,
            // Ford and Focus become "2018 Ford\nFocus".
            tvMakeModel.text = String.format("%s %s\n%s", result.year, result.make, result.model)
            tvTrim.text = result.trim
            tvPrice.text = result.price.usFormat()
            tvMiles.text = result.mileage.asFormattedMiles()

            // The get_it_by string takes the short day-of-week, month and day-of-month texts of
            // the earliest delivery date and is parsed as HTML. Without a delivery date the field
            // is hidden.
            result.earliestDelivery?.let {
                tvDeliveryDate.show()
                tvDeliveryDate.text = HtmlCompat.fromHtml(
                        String.format(
                                context.getString(R.string.get_it_by),
                                it.dayOfWeek().asShortText,
                                it.monthOfYear().asShortText,
                                it.dayOfMonth().asShortText),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                )

            } ?: tvDeliveryDate.hide()

            // A locked vehicle shows the purchase-pending icon. Otherwise the icon is made
            // invisible.
            if (result.isLocked) ivPurchasePending.show() else ivPurchasePending.invisible()

            if (result.isPartnerInventory()) viewPartner.show() else viewPartner.hide()

            // An empty tag list hides the tag. A non-empty list is resolved to a single priority
            // tag before styling.
            result.tags.let {
                if (it.isNotEmpty()) {
                    // The Ford off-lease tag takes priority when the Ford store is disabled
                    var vehicleInventoryTag = it.getPriorityTag("Manheim")
                    // When the Ford store is disabled, the Manheim lookup result is discarded even
                    // if it found something, and only the FordOffLease lookup decides the tag.
                    if (!cmsInfoProvider.getFordStoreInfo().enabled) vehicleInventoryTag = it.getPriorityTag("FordOffLease")

                    // No matching priority tag hides the tag and records a non-fatal exception in
                    // Crashlytics, so the row still binds.
                    if (vehicleInventoryTag == null) {
                        tvTag.invisible()
                        FirebaseCrashlytics.getInstance().recordException(Exception("SearchResultsAdapter: Got vehicleInventoryTag but the it's unknown"))
                    } else {
                        tvTag.show()
                        // The cases are tested in order. Partner inventory hides the tag even
                        // though show() was just called. The navy certified style applies only
                        // when the Ford store is enabled. A popular vehicle gets the red style,
                        // and every other vehicle falls through to the green style.
                        when {
                            result.isPartnerInventory() -> tvTag.invisible()
                            cmsInfoProvider.getFordStoreInfo().enabled && result.isBrivolioCertified() -> {
                                val color = tvTag.context.resources.getColor(R.color.white)
                                val background = tvTag.context.getDrawable(R.drawable.tag_navy_blue_button)

                                tvTag.setTextColor(color)
                                tvTag.background = background
                                // Clears any icon left by the popular or green styles on a
                                // recycled holder, since the certified style has no icon.
                                tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                                tvTag.text = vehicleInventoryTag.displayTagText
                            }
                            result.isPopularType() -> {
                                val color = context.resources.getColor(R.color.error_red)
                                val background = tvTag.context.getDrawable(R.drawable.tag_button_border)

                                tvTag.setTextColor(color)
                                tvTag.background = background
                                tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(tvTag.context.getDrawable(R.drawable.ic_tag_popular), null, null, null)
                                tvTag.text = vehicleInventoryTag.displayTagText
                            }
                            else -> {
                                val color = context.resources.getColor(R.color.mountain_meadow)
                                val background = tvTag.context.getDrawable(R.drawable.tag_button_border)

                                tvTag.setTextColor(color)
                                tvTag.background = background
                                tvTag.setCompoundDrawablesRelativeWithIntrinsicBounds(tvTag.context.getDrawable(R.drawable.ic_tag_green), null, null, null)
                                tvTag.text = vehicleInventoryTag.displayTagText
                            }
                        }
                    }
                } else tvTag.invisible()
            }

            // Check like/unlike state
            if (result.favorited) ivLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_icon))
            else ivLike.setImageDrawable(context.resources.getDrawable(R.drawable.ic_unlike_icon))

            // Check if we have discounts and configure the related fields
            if (discountInfoProvider.hasBFDiscounts()) {
                // Show the snowflakes
                bfSnowflakesGroup.show()

                // Configure the view depending on whether discounts are restricted
                if (isDiscountRestrictedState) {
                    // In the restricted BF state only the total discount appears in the restricted
                    // container. The struck-through price and the included-discount line are
                    // hidden, and the price turns turquoise.
                    restrictedBFDiscountContainer.show()
                    noRestrictionBFDiscountContainer.hide()

                    tvPriceStrike.hide()
                    tvIncludeDiscountsAmount.hide()

                    tvBfDiscountTitle.textSize = 12f
                    dollarSign.setTextColor(MiscUtilities.getColor(R.color.turquoise_blue))
                    tvPrice.setTextColor(MiscUtilities.getColor(R.color.turquoise_blue))

                    tvDiscountPrice.text = result.totalDiscount?.usFormat()
                } else {
                    // In the unrestricted BF state the discounted price and an included-discount
                    // line are shown beside the struck-through list price, which is shown in cadet
                    // blue.
                    restrictedBFDiscountContainer.hide()
                    noRestrictionBFDiscountContainer.show()

                    tvPriceStrike.show()
                    tvIncludeDiscountsAmount.show()

                    tvStrikeDiscountPriceTitle.textSize = 14f
                    dollarSign.setTextColor(MiscUtilities.getColor(R.color.cadet_blue))
                    tvPrice.setTextColor(MiscUtilities.getColor(R.color.cadet_blue))

                    tvStrikeDiscountPrice.text = result.discountedPrice?.usFormat()
                    tvIncludeDiscountsAmount.text = String.format(
                            MiscUtilities.getString(R.string.srp_include_discount_amount),
                            result.totalDiscount?.usFormat()
                    )
                }
            } else {
                // Reached only when there are no BF discounts. Regular discounts reuse the same
                // containers, but with their own title strings and no snowflakes.
                if (discountInfoProvider.hasDiscounts()) {
                    // Hide the snowflakes
                    bfSnowflakesGroup.hide()

                    // Configure the view depending on whether discounts are restricted
                    if (isDiscountRestrictedState) {
                        // Unlike the restricted BF state, the included-discount line stays visible
                        // here, and the restricted title is replaced with the special-promotion
                        // text.
                        restrictedBFDiscountContainer.show()
                        noRestrictionBFDiscountContainer.hide()

                        tvPriceStrike.hide()
                        tvIncludeDiscountsAmount.show()

                        tvBfDiscountTitle.text =
                                MiscUtilities.getString(R.string.srp_normal_discount_special_promotion)
                        tvBfDiscountTitle.textSize = 14f
                        dollarSign.setTextColor(MiscUtilities.getColor(R.color.turquoise_blue))
                        tvPrice.setTextColor(MiscUtilities.getColor(R.color.turquoise_blue))

                        tvDiscountPrice.text = result.totalDiscount?.usFormat()
                        tvIncludeDiscountsAmount.text = String.format(
                                MiscUtilities.getString(R.string.srp_include_discount_amount),
                                result.totalDiscount?.usFormat()
                        )
                    } else {
                        restrictedBFDiscountContainer.hide()
                        noRestrictionBFDiscountContainer.show()

                        tvPriceStrike.show()
                        tvIncludeDiscountsAmount.show()

                        // The BF strike title is made invisible and blanked with a space, so it
                        // keeps its layout slot while only the regular discount title is seen.
                        tvBfStrikeDiscountTitle.setVisibility(View.INVISIBLE)
                        tvStrikeDiscountPriceTitle.setVisibility(View.VISIBLE)
                        tvBfStrikeDiscountTitle.text = " "
                        tvStrikeDiscountPriceTitle.text =
                                MiscUtilities.getString(R.string.srp_normal_discount_title)
                        tvStrikeDiscountPriceTitle.textSize = 14f

                        dollarSign.setTextColor(MiscUtilities.getColor(R.color.cadet_blue))
                        tvPrice.setTextColor(MiscUtilities.getColor(R.color.cadet_blue))

                        tvStrikeDiscountPrice.text = result.discountedPrice?.usFormat()
                        tvIncludeDiscountsAmount.text = String.format(
                                MiscUtilities.getString(R.string.srp_include_discount_amount),
                                result.totalDiscount?.usFormat()
                        )
                    }
                } else {
                    // Hide the whole discount container since there are no discounts
                    wholeBFDiscountBadgeContainer.hide()

                    // This branch hides the whole badge container. The other branches show only
                    // the inner containers, not this one.
                    tvPriceStrike.hide()
                    tvIncludeDiscountsAmount.hide()
                }
            }

            // Check if we should show the Covid-19 Promo banner
            if (cmsInfoProvider.getCovid19PromoBannerInfo().enabled) {
                // The banner's two lines come from fixed string resources and are shown only while
                // the CMS flag is enabled.
                promoBadgeView.show()
                promoBadgeView.populateView(
                        MiscUtilities.getString(R.string.srp_promo_first_line_title),
                        MiscUtilities.getString(R.string.srp_promo_second_line_title)
                )
            } else promoBadgeView.hide()

            // With overlays on, the overlay is visible on vehicles that are not favourited.
            if (shouldShowOverlay) overlayView.visible = !result.favorited
            // The overlay, the icon and the listener all use the favourite state from before the
            // tap, and the flag is flipped last. For example, with favorited false, the overlay is
            // hidden, the like icon is set, the listener gets false, and favorited becomes true.
            ivLike.setOnClickListener {
                if (shouldShowOverlay) overlayView.visible = result.favorited
                if (result.favorited) ivLike.setImageDrawable(context.resources.getDrawable(R.drawable.ic_unlike_icon))
                else ivLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.like_icon))
                favClickListener?.invoke(result.stockNumber.toString(), result.image, result.favorited)
                result.favorited = !result.favorited
            }

            // Vehicles without financing data hide the financing view instead of leaving the
            // previous row's values.
            result.financing?.let {
                vehicleFinancingView.show()
                vehicleFinancingView.populateView(it)
            } ?: vehicleFinancingView.hide()

            // View.setForeground exists only from API 23. Below that level, Manheim images get no
            // gradient and no foreground is cleared.
            if (result.isManheimInventory()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ivCar.setForeground(context.getDrawable(R.drawable.image_shadow_gradient))
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ivCar.setForeground(null)
                }
            }

            // Loads result.image into ivCar and shows the vehicle placeholder until the image
            // arrives.
            context.let {
                GlideApp.with(it)
                        .load(result.image)
                        .placeholder(R.drawable.ic_large_vehicle_placeholder)
                        .into(ivCar)
            }

            // adapterPosition is read when the click happens, so a row that has moved since
            // binding reports its current position.
            srpResultContainer.setOnClickListener { clickListener.invoke(result, adapterPosition) }

            val animator = ScaleAnimator(srpResultCardView)
            // Scales the card down on press and restores it on release or cancel, using the shared
            // bounce ratio and duration.
            srpResultContainer.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> animator.scale(BrivolioConstants.SRPResultTouchBounceRatio, BrivolioConstants.recyclerviewTouchBounceDuration)
                    MotionEvent.ACTION_UP -> {
                        animator.reverseScale(BrivolioConstants.recyclerviewTouchBounceDuration)
                        // Because the listener consumes every event, this performClick call is
                        // what fires the container's click listener on release.
                        view.performClick()
                    }
                    MotionEvent.ACTION_CANCEL -> animator.reverseScale(BrivolioConstants.recyclerviewTouchBounceDuration)
                }
                // Returning true consumes the whole gesture, so later move and up events reach
                // this listener after the down event.
                return@setOnTouchListener true
            }
        }
    }
}
