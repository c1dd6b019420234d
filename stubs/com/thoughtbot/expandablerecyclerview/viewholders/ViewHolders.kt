// Stand-in for the expandablerecyclerview library's view holders (the library is not served
// here): a group row, which toggles its group when clicked, and a child row.
package com.thoughtbot.expandablerecyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Has none of the library's expand and collapse hooks.
 */
open class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var onGroupClick: ((Int) -> Unit)? = null

    init {
        itemView.setOnClickListener { onGroupClick?.invoke(adapterPosition) }
    }
}

open class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
