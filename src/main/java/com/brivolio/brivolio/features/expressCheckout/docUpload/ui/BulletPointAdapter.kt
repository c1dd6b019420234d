/*
 * Shows a fixed list of strings in a RecyclerView, one inflated bullet-point row per entry. The
 * list is given at construction and not replaced here, so the item count and each row's text come
 * straight from it by position.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R

class BulletPointAdapter(private var bulletPointList: List<String>) : RecyclerView.Adapter<BulletPointAdapter.BulletPointViewHolder>() {

    class BulletPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text: TextView

        init {
            text = itemView.findViewById(R.id.doc_hub_detail_bulletpoint)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BulletPointViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.doc_hub_bulletpoint_layout, parent, false)
        return BulletPointViewHolder(v)
    }

    override fun onBindViewHolder(holder: BulletPointViewHolder, position: Int) {
        // The position indexes the list directly; RecyclerView only binds positions below
        // getItemCount, so this stays in range.
        holder.text.text = bulletPointList[position]
    }

    override fun getItemCount(): Int {
        return bulletPointList.size
    }
}
