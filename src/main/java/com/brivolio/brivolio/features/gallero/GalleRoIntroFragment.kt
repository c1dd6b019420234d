/*
 * Runs a three-page intro pager laid over a full-screen Gallero camera preview and sends the user
 * on to the classic scan screen. onViewCreated finds the camera view, then the full-screen setup
 * sizes it to the display and builds the pager and button handlers in that order, so the views
 * exist before the listeners are bound. Building the page list also sets lastPage. The main button
 * handler and the page-change callback both compare against lastPage to choose between moving to
 * the next page and starting a scan. The camera view is resumed and paused along with the
 * fragment.
 */
package com.brivolio.brivolio.features.gallero

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.setNavigationResult
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.expressCheckout.ScreenSlidePagerAdapter
import com.brivolio.brivolio.features.gallero.models.ScanIntroDataModel
import com.brivolio.brivolio.features.gallero.models.ScanIntroText
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.gallero.sdk.camera.GalleroCameraView

/**
 * Intro pager shown over the Gallero camera preview. The main button and page swipes step through
 * the pages, and the final page starts scanning.
 */
class GalleRoIntroFragment : FragmentBase() {

    // Override required properties
    override val fragmentName = "Gallero Intro Screen"
    override val TAG: String = this.javaClass.simpleName

    /**
     * Assigned in onViewCreated, which runs before onResume and onPause use it; reading it before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var galleroCameraView: GalleroCameraView

    private lateinit var galleRoIntroViewPagerAdapter: ScreenSlidePagerAdapter
    /**
     * Index of the final page, set from the page list size in getIntroDataList: three pages give
     * 2. It stays 0 until setupViewPager runs.
     */
    var lastPage: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.gallero_intro_view_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      galleroCameraView = view.findViewById(R.id.gallero_surface)

      makeItFullScreen()
    }

    private fun makeItFullScreen() {
      activity?.window?.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
      )
      // Reads the full display size in pixels and writes it into the camera view's layout params
      // so the preview covers the screen; with no activity, the metrics keep their default of
      // zero.
      val displayMetrics = DisplayMetrics()
      activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
      galleroCameraView.layoutParams?.apply {
        width = displayMetrics.widthPixels
        height = displayMetrics.heightPixels
      }
      galleroCameraView.layoutParams?.apply {
        width = displayMetrics.widthPixels
        height = displayMetrics.heightPixels
      }
      // The pager is built before the button handlers, and building it sets lastPage, which the
      // main button handler reads.
      setupViewPager()
      setupCommonElements()
    }

    private fun setupCommonElements() {
      requireView().findViewById<ImageView>(R.id.gallero_intro_vp_closeButtonIcon).setOnClickListener {
        setNavigationResult("scan_intro_close","key")
        findNavController().popBackStack()
      }
      requireView().findViewById<TextView>(R.id.gallero_intro_skipButton).setOnClickListener { startScanning() }
      // Goes to the same classic scan destination as startScanning, but sets the args_from_lib
      // flag to true in the navigation arguments.
      requireView().findViewById<ImageView>(R.id.gallero_intro_vp_select_gallery).setOnClickListener {
        val bundle = Bundle().apply {
          putBoolean(MiscUtilities.getString(R.string.args_from_lib), true)
        }
        findNavController().navigate(R.id.action_navigation_gallero_intro_to_navigation_gallero_classic,bundle)
      }
      requireView().findViewById<MaterialButton>(R.id.gallero_intro_vp_button).setOnClickListener {
        // Example with three pages: on page 1 a click animates to page 2; on page 2, which equals
        // lastPage, the same click starts scanning.
        val currentPosition = requireView().findViewById<ViewPager2>(R.id.gallero_intro_view_pager).currentItem
        if (currentPosition == lastPage) {
          startScanning()
        } else {
          requireView().findViewById<ViewPager2>(R.id.gallero_intro_view_pager).setCurrentItem(currentPosition + 1, true)
        }
      }
    }

    private fun startScanning() {
      findNavController().navigate(R.id.action_navigation_gallero_intro_to_navigation_gallero_classic)
    }

    private fun setupViewPager() {
      galleRoIntroViewPagerAdapter = ScreenSlidePagerAdapter(requireActivity(), getIntroDataList())
      requireView().findViewById<ViewPager2>(R.id.gallero_intro_view_pager).adapter = galleRoIntroViewPagerAdapter

      // The mediator makes one tab per adapter page and the empty callback gives them no text, so
      // the tab row works only as a page indicator; attach() must follow setting the adapter or it
      // throws IllegalStateException.
      TabLayoutMediator(
        requireView().findViewById<TabLayout>(R.id.gallero_intro_tab_vp_layout),
        requireView().findViewById<ViewPager2>(R.id.gallero_intro_view_pager)
      ) {tab, position ->
        //Left Blank
      }.attach()

      requireView().findViewById<ViewPager2>(R.id.gallero_intro_view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
          super.onPageSelected(position)
          // On the last page the button label becomes start_scanning and skip is made invisible,
          // which matches the click handler starting a scan from that page.
          if (position == lastPage) {
            requireView().findViewById<MaterialButton>(R.id.gallero_intro_vp_button).setText(R.string.start_scanning)
            requireView().findViewById<TextView>(R.id.gallero_intro_skipButton).visibility = View.INVISIBLE
          } else {
            requireView().findViewById<MaterialButton>(R.id.gallero_intro_vp_button).setText(R.string.next)
          }
        }
      })
    }

    private fun getIntroDataList(): List<ScanIntroDataModel> {
      return mutableListOf<ScanIntroDataModel>().apply {
        add(
          ScanIntroDataModel(
            false,
            R.drawable.ic_flat,
            ScanIntroText(R.string.gallero_screen1_header, true),
            ScanIntroText(R.string.gallero_screen1_subtitle, true),
            null,
            R.string.next,
            R.style.ThemeOverlay_BrivolioTheme_WhiteButton,
            R.drawable.gallero_scrim,
            ScanIntroText(R.string.gallero_skip, true),
            17
          )
        )
        add(
          ScanIntroDataModel(
            true,
            R.drawable.ic_angle,
            ScanIntroText(R.string.gallero_screen2_header, true),
            ScanIntroText(R.string.gallero_screen2_subtitle, true),
            null,
            R.string.next,
            null,
            R.drawable.gallero_scrim,
            ScanIntroText(R.string.gallero_skip, true),
            17
          )
        )
        // The final page passes start_scanning where the others pass next, and null where they
        // pass the skip text.
        add(
          ScanIntroDataModel(
            true,
            R.drawable.ic_corners,
            ScanIntroText(R.string.gallero_screen3_header, true),
            ScanIntroText(R.string.gallero_screen3_subtitle, true),
            null,
            R.string.start_scanning,
            null,
            R.drawable.gallero_scrim,
            null,
            17
          )
        )
      }.also {
        // Taken from the list itself, so lastPage follows any change in the page count: three
        // entries give 2.
        lastPage = it.size - 1
      }
    }

    override fun onResume() {
      super.onResume()
      // Open Camera on resume.
      galleroCameraView.onResume()
    }

    override fun onPause() {
      super.onPause()
      // Close Camera on pause.
      galleroCameraView.onPause()
    }

}
