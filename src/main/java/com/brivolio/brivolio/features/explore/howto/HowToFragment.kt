/*
 * Builds a horizontal carousel of five how-it-works steps, with two paging indicators, over-scroll
 * and a header that fades as the list scrolls. onViewCreated wires up the RecyclerView through
 * configureViews. onActivityCreated then sets the root view's height to the display height minus
 * the action bar and status bar dimensions. The padding decoration is added through post, because
 * the container's width is only known after layout.
 */
package com.brivolio.brivolio.features.explore.howto

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class HowToFragment: FragmentBase() {
    override val TAG = this::class.java.simpleName
    override var fragmentName: String = "How To Fragment"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.how_to_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shouldLogOnResume = false
        configureViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any failure while measuring is only logged, and the root view then keeps the height it
        // was inflated with.
        try {
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            val linearLayoutParams=view?.layoutParams
            // With a 1920 px display, a 112 px action bar and 48 px of status bar spacing, the
            // height becomes 1760 px.
            linearLayoutParams?.height = (dm.heightPixels -
                    resources.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) -
                    resources.getDimensionPixelSize(R.dimen.material_layout_vertical_spacing_status_bar)
                    )
            // Assigning the params back is what applies the new height, because setting
            // layoutParams requests a fresh layout.
            view?.layoutParams = linearLayoutParams
        }catch (exception:Exception) {
            Log.d(TAG, "Exception while measuring screen: ${exception}")
        }
    }

    private fun configureViews() {
        requireView().findViewById<RecyclerView>(R.id.howToScrollView).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // The order matters, since the adapter animates index 2, which is why the third step
        // carries the animation-list drawable.
        val howToItems = listOf(
            HowToItem(resources.getString(R.string.how_to_step_1_title), resources.getString(R.string.how_to_step_1_description), R.drawable.how_it_works_one),
            HowToItem(resources.getString(R.string.how_to_step_2_title), resources.getString(R.string.how_to_step_2_description), R.drawable.how_it_works_two),
            HowToItem(resources.getString(R.string.how_to_step_3_title), resources.getString(R.string.how_to_step_3_description), R.drawable.how_it_works_three_animation_list),
            HowToItem(resources.getString(R.string.how_to_step_4_title), resources.getString(R.string.how_to_step_4_description), R.drawable.how_it_works_four),
            HowToItem(resources.getString(R.string.how_to_step_5_title), resources.getString(R.string.how_to_step_5_description), R.drawable.how_it_works_five)
        )
        // The non-null assertion holds here because configureViews only runs from onViewCreated,
        // while the fragment is attached.
        requireView().findViewById<RecyclerView>(R.id.howToScrollView).adapter = HowToAdapter(context!!, howToItems)
        // 80dp and 10dp are turned into pixels with the current density. At density 2.0 they
        // become 160 px and 20 px. The container width is read once it has been laid out.
        val howToContainer = requireView().findViewById<LinearLayout>(R.id.howBuyingWorksContainer)
        val howToRecycler = requireView().findViewById<RecyclerView>(R.id.howToScrollView)
        // The post delays the work until after the next layout pass, when the container's width is
        // no longer zero.
        howToContainer.post {
            // The first argument is the container width plus the 80 dp value, so a 500 px
            // container at density 2.0 gives 660 px, and the second argument is 20 px.
            howToRecycler.addItemDecoration(PaddingItemDecoration(howToContainer.width + (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, howToContainer.resources.displayMetrics)).toInt(), (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, howToContainer.resources.displayMetrics)).toInt()))
        }
        // Both indicators attach to the same RecyclerView, so they track one scroll position.
        requireView().findViewById<IndefinitePagerIndicator>(R.id.howToPagingIndicator).attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.howToScrollView))
        requireView().findViewById<IndefinitePagerIndicator>(R.id.howToInnerPagingIndicator).attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.howToScrollView))
        requireView().findViewById<RecyclerView>(R.id.howToScrollView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The view is looked up on every scroll event and can be null once the fragment's
                // view is gone, hence the null check.
                val viewToHide: LinearLayout? = view?.findViewById<LinearLayout>(R.id.howBuyingWorksContainer)
                if (viewToHide != null) {
                    // Alpha falls by dx/400 per event, so from an alpha of 1 a net 400 px of
                    // scrolling forward reaches 0, and scrolling back with a negative dx raises it
                    // again.
                    viewToHide.alpha = (viewToHide.alpha - (dx.toFloat() / 400f))
                }
            }
        })
        // The library helper adds a horizontal over-scroll effect to the same RecyclerView.
        OverScrollDecoratorHelper.setUpOverScroll(requireView().findViewById<RecyclerView>(R.id.howToScrollView), OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
    }
}
