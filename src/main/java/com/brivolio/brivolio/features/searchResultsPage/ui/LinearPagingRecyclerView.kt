/*
 * Sets itself up with a vertical LinearLayoutManager and emits true on loadingState when scrolling
 * reaches the end of the list, so a subscriber can fetch the next page. isLoading gates the
 * signal: after one true is emitted, no further one is sent until isLoading is set back to false.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject

class LinearPagingRecyclerView : RecyclerView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        inflate(context)
    }

    private fun inflate(context: Context) {

        layoutManager = LinearLayoutManager(context)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleCount = layoutManager!!.childCount
                val totalItemCount = layoutManager!!.itemCount
                val firstVisibleItem = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Fires when the visible window reaches the last item. For example, 10 children
                // shown from position 40 in a list of 50 items gives 50 >= 50.
                if (visibleCount + firstVisibleItem >= totalItemCount) {
                    if (!isLoading) {
                        loadingState.onNext(true)
                        isLoading = true
                    }
                }
            }
        })
    }

    /**
     * Helpers
     */
    val loadingState = PublishSubject.create<Boolean>()
    var isLoading = false
}
