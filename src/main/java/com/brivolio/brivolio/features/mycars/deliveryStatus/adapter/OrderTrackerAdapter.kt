/*
 * Renders a delivery progress tracker as a vertical run of levels, each with a status icon, a
 * title, an optional message and a connector line to the next level. Each DeliveryTrackerModel's
 * levelStatus picks the icon and, for Pending, a muted cadet_blue text colour. The list is fixed
 * at construction, since there is no update method.
 */
package com.brivolio.brivolio.features.mycars.deliveryStatus.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.DeliveryTrackerModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LevelStatus

class OrderTrackerAdapter(private var deliveryTrackerModelList: List<DeliveryTrackerModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return deliveryTrackerModelList.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView =  OrderTrackerViewHolder(
            parent.getContext(),
            LayoutInflater.from(parent.context)
                .inflate(R.layout.opd_tracker_level, parent, false)
        )
        // The cast to a nullable ViewHolder followed by !! returns the same non-null
        // OrderTrackerViewHolder built just above.
        return (itemView as RecyclerView.ViewHolder?)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only OrderTrackerViewHolder instances are bound, and onCreateViewHolder creates only
        // that type.
        if (holder is OrderTrackerViewHolder) {
            val orderTrack = deliveryTrackerModelList[position]
            holder.onBind(orderTrack, position)
        }
    }

    inner class OrderTrackerViewHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {
        private val checkMark: ImageView = view.findViewById(R.id.checkMark1)
        private val title: TextView = view.findViewById(R.id.level1Title)
        private val subTitle: TextView = view.findViewById(R.id.level1msg)
        private val connector: View = view.findViewById(R.id.levelConnector)

        fun onBind(deliveryTrackerModel: DeliveryTrackerModel, position: Int) {
            val levelStatus = deliveryTrackerModel.levelStatus
            // The when is used as an expression, so it must cover every LevelStatus. A new status
            // needs its own drawable branch here before this compiles.
            val imageResId = when (levelStatus) {
                LevelStatus.Pending -> R.drawable.ic_progress_inactive
                LevelStatus.InProgress -> R.drawable.ic_progress_processing
                LevelStatus.Completed -> R.drawable.ic_round_check_mark
            }
            checkMark.setImageResource(imageResId)

            title.text = deliveryTrackerModel.title

            if (levelStatus == LevelStatus.Pending) {
                title.setTextColor(MiscUtilities.getColor(R.color.cadet_blue))
            }

            // A null subTitle hides the message view instead of showing empty text.
            if (deliveryTrackerModel.subTitle != null) {
                subTitle.text = deliveryTrackerModel.subTitle
                if (levelStatus == LevelStatus.Pending) {
                    subTitle.setTextColor(MiscUtilities.getColor(R.color.cadet_blue))
                }
            } else {
                subTitle.visibility = View.GONE
            }

            // The connector joins a level to the one below it, so the final level drops it. In a
            // five-level list that is position 4, equal to itemCount - 1.
            if (position == itemCount - 1) {
                connector.visibility = View.GONE
            }
        }
    }
}
