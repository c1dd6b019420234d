/*
 * Binds each Package into an inflated vdp_package_cell row. The package name becomes the title,
 * and splitLists divides its options into a pair whose halves fill the left and right text columns
 * after makeBulletStrings formats them. The list passed to the constructor is the adapter's only
 * data source.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.extensions.makeBulletStrings
import com.brivolio.brivolio.core.extensions.splitLists
import com.brivolio.brivolio.features.vehicleDisplayPage.models.Package

class PackageListAdapter(private var packageList: List<Package>) : RecyclerView.Adapter<PackageListAdapter.ViewHolder>() {

    class ViewHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.titleTextView)
        val leftListText: TextView = view.findViewById(R.id.leftListText)
        val rightListText: TextView = view.findViewById(R.id.rightListText)

        fun onBindWithPackage(packageItem: Package) {
            titleTextView.text = packageItem.name
            // Options go straight into splitLists with no field-mapping step, unlike the feature
            // rows, which first pull displayName from each Feature.
            val list = packageItem.options.splitLists()
            leftListText.text = list.first.makeBulletStrings()
            rightListText.text = list.second.makeBulletStrings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vdp_package_cell, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun getItemCount(): Int = packageList.size

    /**
     * Every row is bound the same way, with no special handling for the last position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindWithPackage(packageList[position])
    }
}
