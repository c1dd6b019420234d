/*
 * Shows the vehicle display page's images as a horizontal, snapping carousel with two pager
 * indicators and overscroll, driven by the VDP view model. onViewCreated builds the list with an
 * empty adapter, shows a skeleton placeholder and then starts observing vdpGalleryData. The
 * loading callback shows the skeleton, the always callback hides it, and on success the images,
 * the header's lock type and its discount go to the adapter and the promo badge is shown or
 * hidden. Tapping an image opens a full-screen viewer with the whole list serialized as JSON.
 */
package com.brivolio.brivolio.features.vehicleDisplayPage.ui.header

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.dataHolder.ResourceListHolder
import com.brivolio.brivolio.core.dataHolder.ViewModelScope
import com.brivolio.brivolio.core.dataHolder.ViewModelScopeProvider
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.vehicleDisplayPage.adapters.VDPGalleryAdapter
import com.brivolio.brivolio.features.vehicleDisplayPage.adapters.VDPGallerySelectInterface
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VDPGalleryImage
import com.brivolio.brivolio.features.vehicleDisplayPage.models.VehicleLockType
import com.brivolio.brivolio.features.vehicleDisplayPage.ui.VDPGalleryViewerActivity
import com.brivolio.brivolio.features.vehicleDisplayPage.ui.badgeViews.VDPPromoBadgeView
import com.brivolio.brivolio.features.vehicleDisplayPage.viewModels.VehicleDisplayPageViewModel
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.google.gson.Gson
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class VDPGalleryFragment : FragmentBase() {

    /**
     * Handle to the visible placeholder, kept so the observer can show and hide it on later
     * emissions.
     */
    private var skeleton: RecyclerViewSkeletonScreen? = null
    private var skeletonBuilder: RecyclerViewSkeletonScreen.Builder? = null

    override val TAG = this::class.java.simpleName
    override var fragmentName = "VDP Gallery Fragment"

    private val scope = ViewModelScopeProvider.provideScope(ViewModelScope.VDP)
    /**
     * Resolved from the VDP scope on first access rather than when the fragment is constructed.
     */
    internal val viewModel: VehicleDisplayPageViewModel by lazy { scope.get<VehicleDisplayPageViewModel>() }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vdpgallery_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turns off the base class's resume logging flag for this fragment.
        shouldLogOnResume = false

        requireView().findViewById<RecyclerView>(R.id.vdpGalleryRecyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // The adapter starts with no images and lock type NONE, and updateDataSet supplies both
        // later. The three discount flags and the discount are read from the view model once,
        // here.
        requireView().findViewById<RecyclerView>(R.id.vdpGalleryRecyclerView).adapter = VDPGalleryAdapter(
                vdpGalleryHotspots = listOf(),
                lockType = VehicleLockType.NONE,
                isDiscountRestrictedState = viewModel.isDiscountRestrictedState(),
                isBFDiscountAvailable = viewModel.isBFDiscountAvailable(),
                isDiscountAvailable = viewModel.isDiscountAvailable(),
                discount = viewModel.getDiscount(),
                gallerySelectListener = object : VDPGallerySelectInterface {
                    // Receives the tapped position together with the full image list, so the
                    // viewer can page through every image and not just the tapped one.
                    override fun onGallerySelect(position: Int, galleryImages: List<VDPGalleryImage>) {
                        BrivolioAnalyticsService.getInstance().logEvent("VDP - Clicked Gallery")

                        val vdpGalleryImageViewerIntent = Intent(context, VDPGalleryViewerActivity::class.java)
                        // The list travels as a JSON string extra, and the position extra tells
                        // the viewer which image to open first.
                        val serializedData = Gson().toJson(galleryImages)
                        vdpGalleryImageViewerIntent.putExtra(BrivolioConstants.VDPGalleryImageViwerIntent, serializedData)
                        vdpGalleryImageViewerIntent.putExtra(BrivolioConstants.VDPGalleryStartPositionIntent, position)

                        startActivity(vdpGalleryImageViewerIntent)
                    }
                }
        )

        // Makes each fling settle on the item nearest the centre, so the carousel stops on whole
        // images.
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById(R.id.vdpGalleryRecyclerView))

        // Both indicators attach to the same list, so they follow the same scroll position.
        requireView().findViewById<IndefinitePagerIndicator>(R.id.vdpGalleryPagingIndicator)
                .attachToRecyclerView(requireView().findViewById(R.id.vdpGalleryRecyclerView))

        requireView().findViewById<IndefinitePagerIndicator>(R.id.vdpGalleryInnerPagingIndicator)
                .attachToRecyclerView(requireView().findViewById(R.id.vdpGalleryRecyclerView))

        OverScrollDecoratorHelper.setUpOverScroll(
                requireView().findViewById<RecyclerView>(R.id.vdpGalleryRecyclerView),
                OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL
        )

        // The skeleton wraps the real adapter so that hiding it can restore that adapter.
        // frozen(false) leaves the list scrollable while the placeholders are up.
        skeletonBuilder = Skeleton.bind(requireView().findViewById(R.id.vdpGalleryRecyclerView))
                .adapter(requireView().findViewById<RecyclerView>(R.id.vdpGalleryRecyclerView).adapter)
                .load(R.layout.vdp_gallery_item_placeholder)
                .frozen(false)
                .count(BrivolioConstants.skeletonCount)

        // Shown at once so that placeholders fill the carousel before the first data emission
        // arrives.
        skeleton = skeletonBuilder?.show()

        setupObservers()
    }

    override fun onDestroyView() {
        Log.d("VDPGalleryFragment", "OnDestroyView is called")
        // Clears the view model's unpersistent data before the base class tears the view down.
        viewModel.cleanUnpersistentData()

        super.onDestroyView()
    }

    /**
     * Must run after the view exists, because it uses viewLifecycleOwner and requireView().
     */
    fun setupObservers() {
        viewModel.vdpGalleryData.observe(viewLifecycleOwner,
                Observer<ResourceListHolder<VDPGalleryImage>> {

                    // A null emission skips the whole chain, so the skeleton keeps its current
                    // state.
                    it?.resourceLoading { skeleton?.show() }
                            ?.always { skeleton?.hide() }
                            ?.succeeded { vdpGalleryImages ->
                                requireView().findViewById<RecyclerView>(R.id.vdpGalleryRecyclerView).let {
                                    (it.adapter as VDPGalleryAdapter).updateDataSet(
                                            vdpGalleryImages,
                                            viewModel.headerData.value?.data?.lockType ?: VehicleLockType.NONE,
                                            viewModel.headerData.value?.data?.totalDiscount ?: 0
                                    )
                                }

                                // When promos are enabled the badge is shown with its two title
                                // lines. Otherwise it is set to GONE so it takes no layout space.
                                if (viewModel.isPromoEnabled()) {
                                    requireView().findViewById<VDPPromoBadgeView>(R.id.vdpPromoBadgeView).visibility = View.VISIBLE

                                    requireView().findViewById<VDPPromoBadgeView>(R.id.vdpPromoBadgeView).populateView(
                                            MiscUtilities.getString(R.string.srp_promo_first_line_title),
                                            MiscUtilities.getString(R.string.srp_promo_second_line_title)
                                    )
                                } else {
                                    requireView().findViewById<VDPPromoBadgeView>(R.id.vdpPromoBadgeView).visibility = View.GONE
                                }
                            }
                })
    }

}
