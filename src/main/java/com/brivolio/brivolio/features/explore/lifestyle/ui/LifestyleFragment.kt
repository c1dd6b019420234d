/*
 * Shows lifestyle searches as a horizontal card carousel, with shimmering placeholders while
 * loading and a retry layout on failure. Setup registers the observer, builds the carousel and
 * skeleton, then asks the view model to fetch. Each success hides the skeleton and installs a
 * fresh adapter, while each failure logs and shows the retry layout, whose button fetches again.
 * Card taps go to lifestyleSelectDelegate.
 */
package com.brivolio.brivolio.features.explore.lifestyle.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.utilities.HorizontalSpaceItemDecoration
import com.brivolio.brivolio.features.explore.lifestyle.CarouselRecyclerviewLayoutManager
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleAdapter
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSearch
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleSelectInterface
import com.brivolio.brivolio.features.explore.lifestyle.LifestyleViewModel
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import kotlinx.android.synthetic.main.lifestyle_fragment.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class LifestyleFragment: FragmentBase() {
    override val TAG: String = javaClass.simpleName

    override var fragmentName = "Lifestyle Fragment"

    /**
     * Created on first access: the Koin root-scope instance is handed to the shared factory, then
     * ViewModelProvider returns the LifestyleViewModel tied to this fragment.
     */
    private val viewModel: LifestyleViewModel by lazy {
        val viewModelFactory = BrivolioViewModelProvider.viewModelFactory
        val instance: ViewModelBase = BrivolioViewModelProvider.getKoin().rootScope.get<LifestyleViewModel>()
        viewModelFactory.addViewModel(instance)
        ViewModelProvider(this, viewModelFactory).get(LifestyleViewModel::class.java)
    }
    private lateinit var lifestyleSkeleton: RecyclerViewSkeletonScreen
    private lateinit var lifestyleSkeletonBuilder: RecyclerViewSkeletonScreen.Builder
    var lifestyleSelectDelegate: LifestyleSelectInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lifestyle_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        shouldLogOnResume = false
        setupObservers()
        configureViews()

        // Fetching comes last so the skeleton built in configureViews exists before any result
        // reaches the observer, which calls hide or error on it.
        viewModel.fetchLifestyleSearches()
    }

    private fun configureViews() {
        lifestyleScrollView.layoutManager = CarouselRecyclerviewLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Makes scrolling settle with one card centered.
        LinearSnapHelper().attachToRecyclerView(lifestyleScrollView)

        // Custom error retry view for skeleton
        val retryLayout = LayoutInflater.from(context).inflate(R.layout.branded_retry_view_padded, null, false)
        retryLayout.findViewById<TextView>(R.id.tvErrorMessage).text = getString(R.string.lifestyles_skeleton_error_msg)

        // Skeleton
        lifestyleSkeletonBuilder = Skeleton.bind(lifestyleScrollView)
            .adapter(lifestyleScrollView.adapter)
            .load(R.layout.explore_lifestyle_cell_placeholder)
            .error(retryLayout)
            .errorActionViewId(R.id.retryButton)
            .errorActionClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    // A retry re-runs the same fetch, and its result comes back through the
                    // observer in setupObservers.
                    viewModel.fetchLifestyleSearches()
                }
            })
            .frozen(false)
            .count(BrivolioConstants.skeletonCount)
            .shimmer(true)

        // The skeletonCount shimmering placeholder cells stay until the observer calls hide or
        // error.
        lifestyleSkeleton = lifestyleSkeletonBuilder.show()
    }

    private fun setupObservers() {
        // Bound to viewLifecycleOwner, so updates stop once the fragment's view is destroyed.
        viewModel.lifestyles.observe(viewLifecycleOwner, object : Observer<ResourceListHolder<LifestyleSearch>> {
            override fun onChanged(holder: ResourceListHolder<LifestyleSearch>) {
                holder.succeeded { it ->
                    lifestyleSkeleton.hide()

                    // One-time setup on the first success: afterwards the decoration count is 1,
                    // so a later success after a retry skips this block. Spacing, overscroll and
                    // indicators are therefore not attached twice.
                    if (lifestyleScrollView.itemDecorationCount == 0) {
                        lifestyleScrollView.invalidateItemDecorations()
                        lifestyleScrollView.addItemDecoration(HorizontalSpaceItemDecoration(BrivolioConstants.lifestyleCardViewEdgeOffset, BrivolioConstants.lifestyleCardViewAndScreenWidthRatio))
                        OverScrollDecoratorHelper.setUpOverScroll(lifestyleScrollView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
                        lifestylePagingIndicator.attachToRecyclerView(lifestyleScrollView)
                        lifestyleInnerPagingIndicator.attachToRecyclerView(lifestyleScrollView)
                    }

                    // A new adapter is built on every success. It forwards taps to whatever
                    // delegate is set at tap time, and drops them while the delegate is null.
                    val adapter = LifestyleAdapter(it, object: LifestyleSelectInterface {
                        override fun onLifestyleSelect(lifestyle: LifestyleSearch) {
                            lifestyleSelectDelegate?.onLifestyleSelect(lifestyle)
                        }
                    })
                    // With false, existing item views are not removed and recycled before the new
                    // adapter binds.
                    lifestyleScrollView.swapAdapter(adapter, false)
                }.failed { it ->
                    Log.w(TAG, it)

                    // Switches the skeleton to the retry layout built in configureViews.
                    lifestyleSkeleton.error()
                }
            }
        })
    }
}
