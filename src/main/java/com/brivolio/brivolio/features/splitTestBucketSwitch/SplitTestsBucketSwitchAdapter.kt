/*
 * Shows a mutable copy of the given feature flags, one row each with the feature name, the bucket
 * key and a check mark shown only for the "control" bucket. A row tap passes that row's flag and
 * position to the listener. updateSplitTestBucket replaces the flag at an index with one carrying
 * the new bucket and has that row redrawn.
 */
package com.brivolio.brivolio.features.splitTestBucketSwitch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.config.FeatureFlag

/**
 * Adapter used by activity showing every split test in the manager
 */
class SplitTestsBucketSwitchAdapter(
    featureFlags : List<FeatureFlag>, val clickListener : BucketSwitchClickListener ) : RecyclerView.Adapter<SplitTestsBucketSwitchAdapter.ViewHolder>()  {

    /**
     * A separate copy, so replacing entries never changes the list passed in.
     */
    private val splitTests : MutableList<FeatureFlag> = featureFlags.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemLayout : View = LayoutInflater.from(parent.context).inflate(R.layout.split_tests_bucket_switch_cell_view, parent, false)
        return ViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBindItem(splitTests[position], clickListener, position)
    }

    override fun getItemCount(): Int {
        return splitTests.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val splitTestNameTextView: TextView = view.findViewById(R.id.tvSplitTestName)
        val bucketNameTextView: TextView = view.findViewById(R.id.tvBucketName)
        val bucketCheckMark: ImageView = view.findViewById(R.id.ivBucketCheckMark)

        fun onBindItem(splitTest : FeatureFlag, clickListener: BucketSwitchClickListener, position: Int) {
            splitTestNameTextView.text = splitTest.feature
            bucketNameTextView.text = splitTest.bucketKey

            // Both branches are set because rows are reused; for example, bucket "control" shows
            // the mark, while "" or any other bucket hides it.
            if (splitTest.bucketKey == "control"){
                bucketCheckMark.visibility = View.VISIBLE
            }else{
                bucketCheckMark.visibility = View.GONE
            }

            // The click captures this bind's flag and position, so after an update the rebind
            // makes the next tap see the new bucket.
            itemView.setOnClickListener {
                clickListener.onClick(splitTest, position)
            }
        }
    }

    fun updateSplitTestBucket(bucketName: String, atIndex: Int) {
        // An index at or past the end is ignored.
        if (atIndex < splitTests.size) {


            val oldFeatureFlag = splitTests[atIndex]
            val newFeatureFlag = FeatureFlag(oldFeatureFlag.feature, oldFeatureFlag.identifier, bucketName)

            splitTests[atIndex] = newFeatureFlag
            notifyItemChanged(atIndex)

        }
    }
}
