/*
 * Feeds a ViewPager2 with one VerificationTypeQuestionsFragment per verification options section;
 * an empty list gives zero pages.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.VerificationOptionsSection

class VerificationTypeQuestionsAdapter(fragmentActivity: FragmentActivity,
                                       val questions: List<VerificationOptionsSection>,
                                       val optionListener: (Int, Int) -> Unit,
                                       val buttonListener: (Int, Int) -> Unit): FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = questions.size

    override fun createFragment(position: Int): Fragment {
        // Each page receives only its index and the two shared callbacks, not the section object
        // itself.
        return VerificationTypeQuestionsFragment(position, optionListener, buttonListener)
    }
}
