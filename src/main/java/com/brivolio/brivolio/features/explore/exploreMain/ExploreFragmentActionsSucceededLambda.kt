/*
 * Shows a successful smart-actions load. It hides the filter skeleton, logs the list, sends a
 * display analytics event and pushes the list into the smart-actions recycler's adapter.
 */
package com.brivolio.brivolio.features.explore.exploreMain

import android.annotation.SuppressLint
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.features.searchResultsPage.adapters.SmartActionsAdapter

@SuppressLint("LogNotTimber")
internal class ExploreFragmentActionsSucceededLambda (
    private val actions: ResourceListHolder<String>,
    private val observer: ExploreFragmentActionsObserver
) : Function1<List<String>, Unit> {
    override fun invoke(it: List<String>) {
        // Hide the filter skeleton
        observer.fragment.filtersSkeleton.hide()

        Log.d(observer.fragment.TAG, "actions li st: " + actions.data.toString())

        // The attributes are read from the holder's data, not from the list argument. When data is
        // null, "actions" becomes "" but "action_total_number" becomes the text "null", because
        // toString is called on a null Int.
        BrivolioAnalyticsService.getInstance().logEvent(
            eventName = "v2_sa_displayed",
            attributes = mapOf(
                "actions" to (actions.data?.toString() ?: ""),
                "action_total_number" to actions.data?.size.toString(),
                "action_page_name" to observer.fragment.fragmentName
            )
        )

        // This needs the fragment's view to exist and the recycler's adapter to already be a
        // SmartActionsAdapter; otherwise requireView or the cast throws.
        val recyclerView: RecyclerView = observer.fragment.requireView().findViewById(R.id.smartActionsRecyclerview)
        (recyclerView.adapter as SmartActionsAdapter).updateData(it)
    }
}
