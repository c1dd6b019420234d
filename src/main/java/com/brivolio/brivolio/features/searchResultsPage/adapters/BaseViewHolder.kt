/*
 * Base view holder whose subclasses bind an item of type T at a given adapter position.
 */
package com.brivolio.brivolio.features.searchResultsPage.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open abstract fun onBind(item: T, position: Int)
}
