package com.brivolio.brivolio.features.vehicleDisplayPage.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.core.utilities.svgHelpers.GlideApp
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VDPGalleryImage
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleLockType

/**
 * Binds one gallery cell per image. The three discount flags are fixed at construction;
 * updateDataSet replaces only the images, lock type and discount.
 */
class VDPGalleryAdapter(
    private var vdpGalleryHotspots: List<VDPGalleryImage>,
    private var lockType: VehicleLockType,
    private var isDiscountRestrictedState: Boolean,
    private var isBFDiscountAvailable: Boolean,
    private var isDiscountAvailable: Boolean,
    private var discount: Int,
    val gallerySelectListener: VDPGallerySelectInterface
) : RecyclerView.Adapter<VDPGalleryAdapter.VDPGalleryViewHolder>() {
    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return vdpGalleryHotspots.size
    }

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary [findViewById] calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VDPGalleryViewHolder {
        val vdpTemplateView : View = LayoutInflater.from(parent.context).inflate(R.layout.vdp_gallery_cell, parent, false)
        return VDPGalleryViewHolder(parent.context, vdpTemplateView)
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [ViewHolder.itemView] to reflect the item at the given
     * position.
     * <p>
     * Note that unlike [android.widget.ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position` parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [ViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * Override [.onBindViewHolder] instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: VDPGalleryViewHolder, position: Int) {
        val galleryHotspot = vdpGalleryHotspots[position]
        holder.onBindGalleryHotspot(galleryHotspot, position)
    }

    /**
     * Inner so each bind reads the adapter's current lock type, discount fields and listener.
     * Child views are looked up once per holder, not on every bind.
     */
    inner class VDPGalleryViewHolder(private val context: Context, view: View) :
        RecyclerView.ViewHolder(view) {

        val imperfectionTitle: TextView = view.findViewById(R.id.imperfectionLabel)
        val galleryImageView: ImageView = view.findViewById(R.id.galleryImageView)
        val vdpGalleryCellContainer: ConstraintLayout =
            view.findViewById(R.id.vdpGalleryCellContainer)
        val ivPurchasePending: ImageView = view.findViewById(R.id.ivPurchasePending)
        val discountBadgeIV: ImageView = view.findViewById(R.id.discountBadgeIV)
        val cashbackContainer : ConstraintLayout = view.findViewById(R.id.cashbackContainer)
        val discountPriceContainer : ConstraintLayout = view.findViewById(R.id.discountPriceContainer)
        val imperfectionGroup : Group = view.findViewById(R.id.imperfectionGroup)
        val imperfectionImage : ImageView = view.findViewById(R.id.imperfectionImageView)
        val tvDiscountAmount : TextView = view.findViewById(R.id.tvDiscountAmount)
        val tvCashbackAmount : TextView = view.findViewById(R.id.tvCashbackAmount)

        fun onBindGalleryHotspot(
            galleryHotspot: VDPGalleryImage,
            position: Int
        ) {

            // Holders are recycled, so the group is hidden explicitly for an empty title.
            // Otherwise a previous cell's label would still show.
            if (galleryHotspot.title.isEmpty()) {
                imperfectionGroup.visibility = View.GONE
            } else {
                imperfectionTitle.text = galleryHotspot.title
                imperfectionGroup.visibility = View.VISIBLE
                // The type strings are matched exactly. Any other type keeps whatever icon and
                // text colour the holder already had.
                if (galleryHotspot.type == "feature") {
                    imperfectionImage.setImageResource(R.drawable.checkmark)
                    imperfectionTitle.setTextColor(MiscUtilities.getColor(R.color.white))
                } else if (galleryHotspot.type == "imperfection") {
                    imperfectionImage.setImageResource(R.drawable.warningicon)
                    imperfectionTitle.setTextColor(MiscUtilities.getColor(R.color.yellow_orange))
                }
            }

            // These three lock types share the same pending badge. Every other lock type hides it.
            when (lockType) {
                VehicleLockType.MY_LOCK, VehicleLockType.PURCHASE, VehicleLockType.USER ->
                    ivPurchasePending.visibility = View.VISIBLE
                else ->
                    ivPurchasePending.visibility = View.GONE
            }

            // Every branch sets all three discount views, because a recycled holder keeps the
            // visibility from its last bind.
            if(isDiscountAvailable) {
                // The badge image depends only on isBFDiscountAvailable. Visibility is decided by
                // isDiscountAvailable.
                discountBadgeIV.setImageResource(
                    if (isBFDiscountAvailable)
                        R.drawable.black_friday_messaging
                    else R.drawable.black_friday_oval
                )
                discountBadgeIV.visibility = View.VISIBLE
                // The restricted state shows the same discount value in the cashback container
                // instead of the price container. Only one of the two is ever visible.
                if (isDiscountRestrictedState) {
                    // cashback
                    discountPriceContainer.visibility = View.GONE
                    cashbackContainer.visibility = View.VISIBLE
                    // The raw integer is shown unformatted, so 500 displays as "500".
                    tvCashbackAmount.text = discount.toString()
                } else {
                    // discount
                    cashbackContainer.visibility = View.GONE
                    discountPriceContainer.visibility = View.VISIBLE
                    tvDiscountAmount.text = discount.toString()
                }
            } else {
                discountBadgeIV.visibility = View.GONE
                discountPriceContainer.visibility = View.GONE
                cashbackContainer.visibility = View.GONE
            }

            // imageUrl is turned into a string and then parsed, so the load works whatever type
            // imageUrl has.
            GlideApp.with(context)
                .load(Uri.parse(galleryHotspot.imageUrl.toString()))
                .into(galleryImageView)

            // A new listener replaces the old one on each bind. The position is the one captured
            // at bind time, but the list is read from the adapter when the tap happens.
            vdpGalleryCellContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    gallerySelectListener.onGallerySelect(position, vdpGalleryHotspots)
                }
            })

        }

    }

    fun updateDataSet(
        newHotspots: List<VDPGalleryImage>,
        newLockType: VehicleLockType,
        newDiscount: Int
    ) {
        vdpGalleryHotspots = newHotspots
        discount = newDiscount
        lockType = newLockType
        // Every cell depends on the lock type and discount, so all of them are rebound, not only
        // the changed items.
        notifyDataSetChanged()
    }
}
