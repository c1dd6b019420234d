/*
 * FragmentStateAdapter asks createFragment for a page when it is needed, and getItemCount bounds
 * the positions to the screens list.
 */
package com.brivolio.brivolio.features.expressCheckout

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brivolio.brivolio.features.expressCheckout.kiq.ui.KIQIntroFragment
import com.brivolio.brivolio.features.gallero.models.ScanIntroDataModel

/**
 * The pages of an intro view pager: one KIQIntroFragment slider page per ScanIntroDataModel.
 */
class ScreenSlidePagerAdapter(activity: FragmentActivity, private val screens: List<ScanIntroDataModel>) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = screens.size

    override fun createFragment(position: Int): Fragment = KIQIntroFragment.newInstance().apply {
        // Setting arguments replaces any bundle that newInstance() gave the fragment. The page's
        // model goes under the literal key INTRO_SCREENS, and putSerializable needs
        // ScanIntroDataModel to be Serializable.
        arguments = Bundle().apply {
            putSerializable(KIQIntroFragment.FRAGMENT_TYPE, KIQIntroFragment.IntroFragmentType.ScreenSlider)
            putSerializable("INTRO_SCREENS", screens[position])
        }
    }
}
